/*
 * Persists reward and punishment records for the base save operation by routing each path to the
 * shared IPerrprecordService. A plain save inserts, an override save updates only records that
 * changed, an import save inserts one row per call, and a delete removes all selected ids in one
 * call. Every service result is passed to validateOperateResult with the transaction args. After a
 * delete, attachments are removed only for the ids the operation reported as successful.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPerrprecordService;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;
import kd.sdk.hr.hspm.common.utils.DynamicPropValidateUtil;
import kd.sdk.hr.hspm.opplugin.InfoclassifySaveOp;

/**
 * @desc: 奖惩信息保存操作插件
 */
public class PerrprecordSaveOp extends InfoclassifySaveOp {

    private static final Log LOGGER = LogFactory.getLog(PerrprecordSaveOp.class);
    /**
     * One service instance per plugin, obtained from getInstance and used by every save, delete,
     * existence and attachment call below.
     */
    private final IPerrprecordService perrprecordService = IPerrprecordService.getInstance();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // Only PerrprecordValidator is added, and its own overrides just log, so any checking it
        // does comes from its base class.
        args.addValidator(new PerrprecordValidator());
    }

    /**
     * 单据表单一般操作-保存操作
     *
     * @param args        事务开始事件参数
     * @param dataEntitys 待保存数据
     */
    @Override
    protected void saveNew(final BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
        for (DynamicObject dataEntity : dataEntitys) {
            // Each record is trimmed, then inserted and its result checked one at a time rather
            // than as a batch.
            DynamicPropValidateUtil.trim(dataEntity);
            HrpiServiceOperateResult operateResult = this.perrprecordService.insertPerrprecord(dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 单据表单一般操作-保存操作
     *
     * @param args        事务开始事件参数
     * @param dataEntitys 待保存数据
     */
    @Override
    protected void saveOverride(final BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
        for (DynamicObject dataEntity : dataEntitys) {
            DynamicPropValidateUtil.trim(dataEntity);
            // 是否存在数据未改变的校验
            Long pkId = (Long) dataEntity.getPkValue();
            // 获取数据库中数据
            DynamicObject dbdy = this.perrprecordService.getPerrprecordByPkId(pkId);
            // Compares the trimmed incoming record with the stored copy loaded by the same pk, so
            // edits that only add surrounding whitespace can compare as unchanged.
            boolean compareResult = DynamicPropValidateUtil.checkChanged(dataEntity, dbdy);
            // 数据未改变
            if (isNoDataChanged(args, compareResult)) {
                continue;
            }
            HrpiServiceOperateResult operateResult = this.perrprecordService.updatePerrprecord(pkId, dataEntity);
            validateOperateResult(args, operateResult);
        }
    }

    /**
     * 单据表单一般操作-删除操作
     *
     * @param args        事务开始事件参数
     * @param dataEntitys 待删除数据
     */
    @Override
    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {

        // All selected pks are collected and deleted in a single service call, so one result
        // covers the whole batch.
        List<Long> pkIdList = Arrays.stream(dataEntitys)
                .map(listSelectedRow -> (Long) listSelectedRow.getPkValue()).collect(Collectors.toList());

        HrpiServiceOperateResult operateResult = this.perrprecordService.deletePerrprecord(pkIdList);
        validateOperateResult(args, operateResult);

    }

    @Override
    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntitys) {
        List<Long> pkIdList = Arrays.stream(dataEntitys)
                .map(listSelectedRow -> (Long) listSelectedRow.getPkValue()).collect(Collectors.toList());
        // Returns the subset of these pks that the service still reports as existing after the
        // operation.
        return this.perrprecordService.queryExistsIdByPkIdList(pkIdList);
    }

    @Override
    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntitys) {
        OperationResult operationResult = this.getOperationResult();
        List<Object> successPkIds = operationResult.getSuccessPkIds();
        // Attachments are removed only for pks the operation recorded as successful, and nothing
        // is removed when there are none. The entity key passed here is hrpi_perrprecord, not the
        // hspm form key.
        if (!CollectionUtils.isEmpty(successPkIds)) {
            List<Long> pkIdList = successPkIds.stream().map(pkId -> (Long) pkId).collect(Collectors.toList());
            this.perrprecordService.removeAttachment("hrpi_perrprecord", pkIdList);
        }
    }

    /**
     * Excel导入保存，按新增方式保存。
     *
     * @param args        事务开始事件参数
     * @param dataEntitys 导入数据
     */
    @Override
    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
        for (DynamicObject dataEntity : dataEntitys) {
            // Each imported row is wrapped in its own one-element array under the new mode, so
            // rows are saved and their results checked one by one.
            HrpiServiceOperateResult operateResult = this.perrprecordService.saveImportPerrprecord("new", new DynamicObject[]{dataEntity});
            validateOperateResult(args, operateResult, false);
        }
    }

}
