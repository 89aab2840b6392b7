/*
 * Base operation plug-in for the mobile employee-data pages: saves a page's record into its source
 * hrpi entity (savehspm) and deletes the selected records with their attachments (deletehspm). A new
 * record is stored directly, or as a temporary version when the page's option says it waits for
 * approval; a temporary record is updated as a temporary version; any other record is updated.
 */
package kd.sdk.hr.hspm.opplugin.reform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.PersonModelUtil;

public class EmployeeDataDealOP extends AbstractOperationServicePlugIn {

    /**
     * Option variable saying that a new record of the page waits for approval ("true").
     */
    private static final String NEED_APPROVAL = "needapproval";

    /**
     * Person-model fields of a record, each filled from the option variable of the same name plus "id".
     */
    private static final String[] PERSON_MODEL_FIELDS = {"person", "employee"};

    /**
     * Fields that identify a stored row; they come from the page only onto the page's own entity.
     */
    private static final List<String> IDENTITY_FIELDS = Arrays.asList("id", "boid");

    protected AttacheHandlerService attacheHandlerService = AttacheHandlerService.getInstance();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        switch (args.getOperationKey()) {
            case "savehspm":
                save(args);
                break;
            case "deletehspm":
                delete(args);
                break;
            default:
                break;
        }
    }

    protected void save(BeginOperationTransactionArgs args) {
        DynamicObject dataEntity = args.getDataEntities()[0];
        String entityName = dataEntity.getDataEntityType().getName();
        String originName = getOriginNameByPageName();
        if (dataEntity.getLong("id") == 0L) {
            Tuple<Boolean, DynamicObject> tuple = getDbDynamicObject(dataEntity, originName, originName, true);
            if (tuple.item1) {
                tuple.item2.set("datastatus", "-3");
                DynamicObject[] lineData = saveTempVersion(args, originName, tuple.item2);
                dataEntity.set("id", lineData[0].getLong("id"));
            } else {
                invokeSaveOrUpdate(args, dataEntity, entityName, originName, tuple.item2);
            }
            return;
        }
        if ("-3".equals(dataEntity.getString("datastatus"))) {
            updateTempData(args, dataEntity, originName);
            return;
        }
        invokeSaveOrUpdate(args, dataEntity, entityName, originName,
                getDbDynamicObject(dataEntity, originName, originName, false).item2);
    }

    private void delete(BeginOperationTransactionArgs args) {
        String originName = getOriginNameByPageName();
        List<Long> pkIds = Arrays.stream(args.getDataEntities()).map(dy -> dy.getLong("id"))
                .collect(Collectors.toList());
        checkResult(args, attacheHandlerService.invokeDel(pkIds, originName, Boolean.TRUE));
        pkIds.forEach(pkId -> attacheHandlerService.removeAllAttachment(originName, pkId));
    }

    /**
     * item2: the row to store in entityName, a new one or the stored one, carrying the page's values of
     * the fields both declare (id and boid only when entityName is the page's own entity originName).
     * item1: whether the new row waits for approval.
     */
    protected Tuple<Boolean, DynamicObject> getDbDynamicObject(DynamicObject dataEntity, String entityName,
            String originName, boolean isNew) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject dbDy = isNew ? helper.generateEmptyDynamicObject() : getSingleDynamicObject(dataEntity, helper);
        boolean ownEntity = entityName.equals(originName);
        for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (dbDy.getDataEntityType().getProperties().containsKey(name)
                    && (ownEntity || !IDENTITY_FIELDS.contains(name))) {
                dbDy.set(name, dataEntity.get(name));
            }
        }
        if (isNew) {
            PersonModelUtil.setPersonModelValue(dbDy, buildPersonModelId(operateOption));
        }
        boolean needApproval = isNew && Boolean.parseBoolean(operateOption.getVariableValue(NEED_APPROVAL));
        return new Tuple<>(needApproval, dbDy);
    }

    /**
     * The source hrpi entity of the page the operation runs on.
     */
    protected String getOriginNameByPageName() {
        return InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(getBillEntityType().getName()).getSourceKey();
    }

    protected void invokeSaveOrUpdate(BeginOperationTransactionArgs args, DynamicObject dataEntity,
            String entityName, String originName, DynamicObject dbDy) {
        invokeSaveOrUpdate(args, dataEntity, entityName, originName, dbDy, true);
    }

    /**
     * Stores dbDy in originName; with writeBackId the stored id goes back to dataEntity.
     */
    protected void invokeSaveOrUpdate(BeginOperationTransactionArgs args, DynamicObject dataEntity,
            String entityName, String originName, DynamicObject dbDy, boolean writeBackId) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(dbDy);
        Map<String, DynamicObjectCollection> dataMap = new HashMap<>(4);
        dataMap.put(originName, rows);
        checkResult(args, attacheHandlerService.invokeSaveOrUpdate(dataMap));
        if (writeBackId) {
            dataEntity.set("id", dbDy.getLong("id"));
        }
    }

    public DynamicObject getSingleDynamicObject(DynamicObject dataEntity, HRBaseServiceHelper serviceHelper) {
        return serviceHelper.queryOne(dataEntity.getLong("id"));
    }

    protected void updateTempData(BeginOperationTransactionArgs args, DynamicObject dataEntity, String originName) {
        saveTempVersion(args, originName, getDbDynamicObject(dataEntity, originName, originName, false).item2);
    }

    /**
     * The person-model ids that the page passes in its option, by field.
     */
    protected Map<String, Object> buildPersonModelId(OperateOption operateOption) {
        Map<String, Object> ids = new HashMap<>(4);
        for (String field : PERSON_MODEL_FIELDS) {
            String id = operateOption.getVariableValue(field + "id");
            if (HRStringUtils.isNotEmpty(id)) {
                ids.put(field, Long.valueOf(id));
            }
        }
        return ids;
    }

    /**
     * Saves the row as a version of originName that does not take effect yet.
     */
    private DynamicObject[] saveTempVersion(BeginOperationTransactionArgs args, String originName, DynamicObject dbDy) {
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setEffImmediately(false);
        hisVersionParamBo.setEntityNumber(originName);
        hisVersionParamBo.setHisDyns(new DynamicObject[]{dbDy});
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        try {
            return NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
        } catch (Exception exception) {
            args.setCancelOperation(true);
            throw new KDBizException(exception.getMessage());
        }
    }

    private static void checkResult(BeginOperationTransactionArgs args, Map<String, Object> resultMap) {
        if (!AttacheHandlerService.isSuccess(resultMap)) {
            args.setCancelOperation(true);
            throw new KDBizException((String) resultMap.get("message"));
        }
    }
}
