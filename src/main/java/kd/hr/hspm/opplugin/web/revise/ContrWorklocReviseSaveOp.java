/*
 * Save operation for contract work-location revision records ("hrpi_contrworkloc") that plugs its
 * settings into the inherited PersonReviseSaveOp flow. It loads the employee reference, registers
 * ContrWorklocReviseSaveValidator, marks "enddate" as the 2999-default field and saves through
 * ContrWorklocServiceImpl.
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.ContrWorklocServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class ContrWorklocReviseSaveOp extends PersonReviseSaveOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The employee reference is loaded so the added validator can read it during validation.
        e.getFieldKeys().add("employee");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new ContrWorklocReviseSaveValidator());
    }

    @Override
    protected List<String> getData2999Field() {
        List<String> fieldList = Lists.newArrayListWithExpectedSize(16);
        // Only the end date is listed for the 2999 default.
        fieldList.add("enddate");
        return fieldList;
    }


    @Override
    protected String getBaseEntityName() {
        // Base entity key used by the inherited save flow.
        return "hrpi_contrworkloc";
    }

    @Override
    protected IInfoReviseService getReviseSaveService() {
        return new ContrWorklocServiceImpl();
    }
}
