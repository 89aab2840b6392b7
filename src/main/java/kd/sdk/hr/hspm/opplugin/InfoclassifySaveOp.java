/*
 * Base save operation for the info-classify pages: dispatches new, override, import and delete
 * operations to the hooks below and turns service results into operation errors.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

public abstract class InfoclassifySaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntitys = args.getDataEntities();
        if ("delete".equals(args.getOperationKey())) {
            delete(args, dataEntitys);
            return;
        }
        if (!"save".equals(args.getOperationKey())) {
            return;
        }
        String importType = getOption().getVariableValue("importtype");
        if ("new".equals(importType)) {
            saveImportNew(args, dataEntitys);
        } else if (importType == null || importType.isEmpty()) {
            DynamicObject[] newDys = Arrays.stream(dataEntitys).filter(dy -> dy.getLong("id") == 0L)
                    .toArray(DynamicObject[]::new);
            DynamicObject[] overrideDys = Arrays.stream(dataEntitys).filter(dy -> dy.getLong("id") != 0L)
                    .toArray(DynamicObject[]::new);
            if (newDys.length > 0) {
                saveNew(args, newDys);
            }
            if (overrideDys.length > 0) {
                saveOverride(args, overrideDys);
            }
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        if (!"delete".equals(args.getOperationKey())) {
            return;
        }
        // Rows still stored after the delete did not go: they leave the success ids with a message.
        List<Long> existIds = checkDelete(args, args.getDataEntities());
        for (Long existId : existIds) {
            getOperationResult().getSuccessPkIds().remove(existId);
            getOperationResult().addMessage(ResManager.loadKDString("数据（id：%s）删除失败。",
                    "InfoclassifySaveOp_0", "hr-hspm-opplugin", String.valueOf(existId)));
        }
        afterDelete(args, args.getDataEntities());
    }

    protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
    }

    protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
    }

    protected void delete(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
    }

    protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] dataEntitys) {
        return Collections.emptyList();
    }

    protected void afterDelete(AfterOperationArgs args, DynamicObject[] dataEntitys) {
    }

    protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] dataEntitys) {
    }

    /** A failed result cancels the operation with the result's message. */
    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult result) {
        validateOperateResult(args, result, true);
    }

    /** A failed result cancels the operation; with stopOperation false its message is recorded and the operation goes on. */
    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult result,
            boolean stopOperation) {
        if (result.isSuccess()) {
            return;
        }
        if (!stopOperation) {
            getOperationResult().addMessage(result.getMessage());
            return;
        }
        args.setCancelOperation(true);
        throw new KDBizException(result.getMessage());
    }

    /** True when nothing changed (compareResult false); the row is then not saved, which the result tells. */
    protected boolean isNoDataChanged(BeginOperationTransactionArgs args, boolean compareResult) {
        if (compareResult) {
            return false;
        }
        getOperationResult().addMessage(ResManager.loadKDString("数据未发生变化，无需保存。",
                "InfoclassifySaveOp_1", "hr-hspm-opplugin"));
        return true;
    }
}
