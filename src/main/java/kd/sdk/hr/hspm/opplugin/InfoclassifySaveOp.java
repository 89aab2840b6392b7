/*
 * Base save operation for the info-classify pages: dispatches new, override, import and delete
 * operations to the hooks below and turns service results into operation errors.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

public abstract class InfoclassifySaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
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

    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult result) {
    }

    protected void validateOperateResult(BeginOperationTransactionArgs args, HrpiServiceOperateResult result,
            boolean flag) {
    }

    protected boolean isNoDataChanged(BeginOperationTransactionArgs args, boolean compareResult) {
        return false;
    }
}
