/*
 * Handles education experience records from the mobile form, including the highest-degree flag
 * that should mark one record per person. On the save-and-add-certificate action, a new record is
 * stored either as temporary data through the history version service or through the normal save
 * path. An existing record is routed to the temporary-data update or to a regular save. When a
 * record becomes highest degree, previously highest records are cleared and one of them is
 * rewritten. On abandon, the selected records' temporary certificate rows and their attachments
 * are removed.
 */
package kd.hr.hspm.opplugin.reform;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.service.impl.newhismodel.NoLineTimeHisVersionChangeService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;
import kd.hr.hspm.business.domian.repository.infoclassify.PereduexpinfoRepository;
import kd.sdk.hr.hspm.business.service.AttacheHandlerService;
import kd.sdk.hr.hspm.common.utils.HrpiServiceOperateParam;

/***
 * 学历经历单据数据处理operation
 *
 */
public class EduExpMobDataDealOp extends MulLineMobDataDealOp{
    /**
     * Logger used only to note when a person had no highest-degree record before a save.
     */
    private static final Log LOGGER = LogFactory.getLog(EduExpMobDataDealOp.class);
    /**
     * Shared repository used to find a person's current highest-degree records.
     */
    private final PereduexpinfoRepository pereduexpinfoRepository = PereduexpinfoRepository.getInstance();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs beginOperationTransactionArgs) {
        // The superclass handling runs for every operation key before the branch below.
        super.beginOperationTransaction(beginOperationTransactionArgs);
        String operationKey = beginOperationTransactionArgs.getOperationKey();

        // Only two operation keys do extra work here.
        switch (operationKey) {
            // Save-and-add-certificate stores the education record so that a certificate can be
            // attached to it.
            case "saveandaddcert":
                // 保存并添加证书
                save(beginOperationTransactionArgs);
                break;
            case "abandonhspm":
                // 放弃
                HRBaseServiceHelper helper = new HRBaseServiceHelper("hrpi_pereduexpcert");
                // The selected entities' primary keys are the education record ids; certificates
                // point to them through pereduexp.id.
                List<Long> pkIdList = Arrays.stream(beginOperationTransactionArgs.getDataEntities())
                        .map(selectedEntity -> (Long) selectedEntity.getPkValue()).collect(Collectors.toList());

                QFilter qFilter = new QFilter("pereduexp.id", "in", pkIdList);
                // Only certificates whose datastatus is "-3", the value this class assigns to
                // temporary rows, are deleted; other certificates of the same records stay.
                QFilter statusFilter = new QFilter("datastatus", "=", "-3");
                DynamicObject[] dynamicObjects = helper.query("datastatus", new QFilter[]{qFilter,statusFilter});
                List<Long> certIdList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("id")).collect(Collectors.toList());
                // The delete result map is checked with AttacheHandlerService.isSuccess before any
                // attachment is touched.
                Map<String, Object> resultMap = attacheHandlerService.invokeDel(certIdList, "hrpi_pereduexpcert",Boolean.TRUE);
                if(AttacheHandlerService.isSuccess(resultMap)){
                    // Attachments are removed per deleted certificate id, and only after a
                    // successful delete.
                    for (Long pk : certIdList) {
                        attacheHandlerService.removeAllAttachment("hrpi_pereduexpcert",pk);
                    }
                }
                break;
            // Other keys do nothing beyond the superclass handling.
            default:
                break;
        }
    }

    /**
     * Picks one of three paths from the submitted entity. An id of 0 means a new record, a
     * datastatus of "-3" means temporary data, and anything else is a regular update that may move
     * the highest-degree flag.
     */
    protected void save(BeginOperationTransactionArgs beginOperationTransactionArgs){
        // 获取从页面的到的数据变量
        DynamicObject dataEntity = beginOperationTransactionArgs.getDataEntities()[0];
        // 获取数据主键
        long id = dataEntity.getLong("id");
        // 获取操作实体
        String entityName = dataEntity.getDataEntityType().getName();

        String originName = getOriginNameByPageName();
        // A new record never reaches the highest-degree comparison below; addAttatchData handles
        // that flag itself.
        if(id==0L){
            addAttatchData(beginOperationTransactionArgs,dataEntity,entityName,originName);
            return;
        }
        // 判断是否是临时数据，如果是得走核心组更新临时数据接口
        if("-3".equals(dataEntity.getString("datastatus"))){
            // Temporary data is updated through the inherited updateTempData and skips the regular
            // save.
            updateTempData(beginOperationTransactionArgs,dataEntity,originName);
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper(originName);
        // 获取最高学历
        long personId = dataEntity.getLong("person.id");
        // Queried before this save, so the array reflects the highest-degree records as they stood
        // before the change.
        DynamicObject[] mainPereduexpDyArr = pereduexpinfoRepository.queryMainPereduexpByPersonId(personId);
        // 直接获取从数据库中的数据
        DynamicObject singleDynamicObject = getSingleDynamicObject(dataEntity,helper);
        // 获取待保存的数据
        Tuple<Boolean, DynamicObject> tuple = getDbDynamicObject(dataEntity, originName, originName, false);
        DynamicObject dbDy = tuple.item2;
        // 保存数据
        invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,originName,dbDy);
        // 获取前端是否选择了最高学历
        boolean isHighestDegreeNew = dbDy.getBoolean("ishighestdegree");
        // 获取后端查询的
        boolean isHighestDegreeOld = singleDynamicObject.getBoolean("ishighestdegree");
        // 新设为最高学历，那么需要更新其他
        if (isHighestDegreeNew && !isHighestDegreeOld) {
            // 修改其他已命中的最高学历为未命中
            if (mainPereduexpDyArr.length == 0){
                // No other record was highest, so nothing needs clearing and the saved record
                // keeps its own flag.
                LOGGER.info("insertPercre. the mainPercreDy is null, set now dy ismajor = true");
            } else {
                // The flag is read again from the submitted entity; the others are cleared only
                // when the form also marks this record as highest.
                boolean isHighestDegree = dataEntity.getBoolean("ishighestdegree");
                if (isHighestDegree){
                    // 取消其他全部命中
                    Arrays.stream(mainPereduexpDyArr).forEach(mainPereduexpDy -> mainPereduexpDy.set("ishighestdegree","0"));
                    // 更新最高学历
                    DynamicObject updateDy = HrpiServiceOperateParam.getUpdateDy(helper
                            , mainPereduexpDyArr[0]
                            , dbDy);
                    // All previously highest records get "0" in memory, but only the first one is
                    // written, built by HrpiServiceOperateParam.getUpdateDy from that record and
                    // dbDy, with the final flag false.
                    invokeSaveOrUpdate(beginOperationTransactionArgs,mainPereduexpDyArr[0],entityName,originName,updateDy,false);
                }
            }
        }
    }

    /**
     * Stores a new education record. When getDbDynamicObject reports true, the row is saved as
     * temporary data through the history version service; otherwise it is saved normally and the
     * highest-degree flag is reconciled.
     */
    protected void addAttatchData(BeginOperationTransactionArgs beginOperationTransactionArgs,DynamicObject dataEntity,String entityName,String originName){
        Tuple<Boolean, DynamicObject> tuple = getDbDynamicObject(dataEntity, originName, originName, true);
        DynamicObject dbDy = tuple.item2;
        if(tuple.item1){
            // "-3" is the temporary status that the abandon branch later searches for.
            dbDy.set("datastatus", "-3");
            // 构建历史参数通用参数
            HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
            // The version is not made effective at once; it is saved as a no-time version of
            // originName.
            hisVersionParamBo.setEffImmediately(false);
            hisVersionParamBo.setEntityNumber(originName);
            hisVersionParamBo.setHisDyns(new DynamicObject[]{dbDy});
            hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
            // 调用核心更新接口
            try {
                DynamicObject[] lineData = NoLineTimeHisVersionChangeService.getInstance().handleNoLineData(hisVersionParamBo);
                // The generated id is written back to the submitted entity so that later steps,
                // such as adding a certificate, can reference it.
                long pkId = lineData[0].getLong("id");
                dataEntity.set("id",pkId);
            } catch (Exception exception) {
                // Any failure cancels the whole operation and is rethrown as a business exception
                // carrying the original message.
                beginOperationTransactionArgs.setCancelOperation(true);
                throw new KDBizException(exception.getMessage());
            }
        }else{
            long personId = dataEntity.getLong("person.id");
            DynamicObject[] mainPereduexpDyArr = pereduexpinfoRepository.queryMainPereduexpByPersonId(personId);
            // With no existing highest-degree record, the new one becomes highest whatever the
            // form said; for example, a person's first education record is stored with
            // ishighestdegree "1".
            if (mainPereduexpDyArr.length == 0){
                LOGGER.info("insertPercre. the mainPercreDy is null, set now dy ismajor = true");
                dbDy.set("ishighestdegree", "1");
                // 保存学历经历数据
                invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,originName,dbDy);
            } else {
                // 保存学历经历数据
                invokeSaveOrUpdate(beginOperationTransactionArgs,dataEntity,entityName,originName,dbDy);
                // The flag comes from the submitted entity; if it is unset, the existing highest
                // records are left as they are.
                boolean isHighestDegree = dataEntity.getBoolean("ishighestdegree");
                if (isHighestDegree){
                    // 取消其他全部命中
                    Arrays.stream(mainPereduexpDyArr).forEach(mainPereduexpDy -> mainPereduexpDy.set("ishighestdegree","0"));
                    // 更新最高学历
                    DynamicObject updateDy = HrpiServiceOperateParam.getUpdateDy(new HRBaseServiceHelper(originName)
                            , mainPereduexpDyArr[0]
                            , dbDy);
                    // As on update, only the first previously highest record is written back, with
                    // the final flag false.
                    invokeSaveOrUpdate(beginOperationTransactionArgs,mainPereduexpDyArr[0],entityName,originName,updateDy,false);
                }
            }

        }
    }

}
