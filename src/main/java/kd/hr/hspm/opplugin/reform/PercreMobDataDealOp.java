/*
 * Saves one personal credential record from the mobile employee-data operation and keeps one main
 * credential per person. save picks one of three paths from the first data entity. A new record
 * goes to addAttatchData, and a record whose datastatus is "-3" goes to updateTempData. Any other
 * edit is saved and then checked against the person's earlier main credentials. Whenever a record
 * becomes main, the earlier main records lose their flag and the first of them is written back.
 */
package kd.hr.hspm.opplugin.reform;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hspm.business.domian.repository.infoclassify.PercreRepository;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

public class PercreMobDataDealOp extends MulLineMobDataDealOp {

    private static final Log LOGGER = LogFactory.getLog(PercreMobDataDealOp.class);

    private final PercreRepository percreRepository = PercreRepository.getInstance();

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        // Loads ismajor and person with the entities, so save and the validator can read the main
        // flag and the owning person's id.
        Collections.addAll(fieldKeys, "ismajor", "person");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Keeps the validators registered by the parent and adds the credential checks on top of
        // them.
        super.onAddValidators(args);
        //校验
        args.addValidator(new PercreReformValidator());
    }

    // 保存
    @Override
    protected void save(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // Only the first data entity is handled, and an id of 0 marks a record that is not yet
        // stored.
        DynamicObject dataEntity = beginOperationTransactionArgs.getDataEntities()[0];
        // 判断新增还是编辑
        long id = dataEntity.getLong("id");
        String entityName = dataEntity.getDataEntityType().getName();
        String originName = getOriginNameByPageName();
        if (id == 0L) {
            addAttatchData(beginOperationTransactionArgs, dataEntity, entityName, originName);
            return;
        }
        // 编辑
        if ("-3".equals(dataEntity.getString("datastatus"))) {
            updateTempData(beginOperationTransactionArgs, dataEntity, originName);
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(originName);
        //查询该人员主证件信息
        long personId = dataEntity.getLong("person.id");
        // This query runs before the save, so it returns the main credentials as they were before
        // this edit.
        DynamicObject[] mainPercreDyArr = percreRepository.queryMainPercreByPersonId(personId);

        // 查询当前证件修改前的数据
        DynamicObject singleDynamicObject = getSingleDynamicObject(dataEntity, helper);
        // The false argument is passed where addAttatchData passes true; on this edit path item1
        // is ignored and only item2 is used as the record to save.
        Tuple<Boolean, DynamicObject> tuple = getDbDynamicObject(dataEntity, originName, originName, false);
        DynamicObject dbDy = tuple.item2;

        // 直接编辑保存
        invokeSaveOrUpdate(beginOperationTransactionArgs, dataEntity, entityName, originName, dbDy);

        // isMajorNew is read from dbDy after it is saved and isMajorOld from the copy read before
        // the save. Only a change from not main to main, for example old false and new true, leads
        // to clearing the earlier main records.
        boolean isMajorNew = dbDy.getBoolean("ismajor");
        // 修改前是否为主证件
        boolean isMajorOld = singleDynamicObject.getBoolean("ismajor");
        if (isMajorNew && !isMajorOld) {
            if (mainPercreDyArr.length == 0) {
                // With no earlier main credential there is nothing to clear, so only a log line is
                // written.
                LOGGER.info("insertPercre. the mainPercreDy is null, set now dy ismajor = true");
            } else {
                // 取消原主证件的主证件标记
                boolean ismajor = dataEntity.getBoolean("ismajor");
                if (ismajor) {
                    Arrays.stream(mainPercreDyArr).forEach(mainPercreDy -> mainPercreDy.set("ismajor", Boolean.FALSE));
                    // All returned main records lose their flag in memory, but only the first one
                    // is built into an update from dbDy and saved, with the extra false argument.
                    DynamicObject updateDy = HrpiServiceOperateParam.getUpdateDy(helper, mainPercreDyArr[0], dbDy);
                    invokeSaveOrUpdate(beginOperationTransactionArgs, mainPercreDyArr[0], entityName, originName,
                        updateDy, false);
                }
            }
        }
    }

    protected void addAttatchData(BeginOperationTransactionArgs beginOperationTransactionArgs,
        DynamicObject dataEntity, String entityName, String originName) {
        // 新增
        Tuple<Boolean, DynamicObject> tuple = getDbDynamicObject(dataEntity, originName, originName, true);
        DynamicObject dbDy = tuple.item2;
        // When item1 is true the history path is taken: the record gets datastatus "-3" and is
        // stored through NoLineTimeHisVersionChangeService without taking effect immediately.
        if (tuple.item1) {
            dbDy.set("datastatus", "-3");
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            hisVersionParamBo.setEffImmediately(false);
            hisVersionParamBo.setEntityNumber(originName);
            hisVersionParamBo.setHisDyns(new DynamicObject[]{dbDy});
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            try {
                DynamicObject[] lineData =
                    NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
                // The id of the first returned version is written back to dataEntity, so later
                // steps see the stored key.
                long pkId = lineData[0].getLong("id");
                dataEntity.set("id", pkId);
            } catch (Exception ex) {
                // The operation is marked cancelled before the failure is rethrown as a business
                // exception that carries only the original message.
                beginOperationTransactionArgs.setCancelOperation(true);
                throw new KDBizException(ex.getMessage());
            }
        } else {
            // 查找当前人员是否存在主证件
            long personId = dataEntity.getLong("person.id");
            DynamicObject[] mainPercreDyArr = percreRepository.queryMainPercreByPersonId(personId);
            if (mainPercreDyArr.length == 0) {
                LOGGER.info("insertPercre. the mainPercreDy is null, set now dy ismajor = true");
                // A person's first credential is made main whatever the user chose.
                dbDy.set("ismajor", "1");
                invokeSaveOrUpdate(beginOperationTransactionArgs, dataEntity, entityName, originName, dbDy);
            } else {
                // 保存
                invokeSaveOrUpdate(beginOperationTransactionArgs, dataEntity, entityName, originName, dbDy);
                // The record is saved first, and only if it is flagged main are the earlier main
                // records cleared. With ismajor false they stay untouched, so the person keeps the
                // old main credential.
                boolean ismajor = dataEntity.getBoolean("ismajor");
                // 新数据为主证件时，取消原主证件的主证件标记
                if (ismajor) {
                    Arrays.stream(mainPercreDyArr).forEach(mainPercreDy -> mainPercreDy.set("ismajor", Boolean.FALSE));
                    DynamicObject updateDy =
                        HrpiServiceOperateParam.getUpdateDy(new HRBaseServiceHelper(originName), mainPercreDyArr[0],
                            dbDy);
                    invokeSaveOrUpdate(beginOperationTransactionArgs, mainPercreDyArr[0], entityName, originName,
                        updateDy, false);
                }
            }
        }
    }
}
