/*
 * Base delete operation for person revision records: each subclass names the service that
 * deletes the selected rows in the transaction.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public abstract class PersonReviseDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        getDeleteSaveService().delete(e.getDataEntities());
    }

    protected abstract IInfoReviseService getDeleteSaveService();
}
