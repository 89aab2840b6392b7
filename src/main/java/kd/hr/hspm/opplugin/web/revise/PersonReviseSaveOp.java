/*
 * Base save operation for person revision records: each subclass names its entity, the fields
 * that default to the 2999 date, and the service that performs the save.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.util.List;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public abstract class PersonReviseSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    protected abstract List<String> getData2999Field();

    protected abstract String getBaseEntityName();

    protected abstract IInfoReviseService getReviseSaveService();
}
