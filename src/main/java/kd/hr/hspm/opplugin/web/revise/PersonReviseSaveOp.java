/*
 * Base save operation for person revision records: each subclass names its entity, the fields
 * that default to the 2999 date, and the service that performs the save. In the transaction each
 * listed field a row leaves empty gets 2999-12-31, and the service stores the rows in the entity.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public abstract class PersonReviseSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        List<String> data2999Fields = getData2999Field();
        for (DynamicObject dataEntity : dataEntities) {
            for (String field : data2999Fields) {
                if (dataEntity.get(field) == null) {
                    dataEntity.set(field, HisEffDateCommonService.getInstance().getDate2999(null));
                }
            }
        }
        getReviseSaveService().save(getBaseEntityName(), dataEntities);
    }

    protected abstract List<String> getData2999Field();

    protected abstract String getBaseEntityName();

    protected abstract IInfoReviseService getReviseSaveService();
}
