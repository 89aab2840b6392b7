/*
 * Save operation for base-location revision records ("hrpi_baselocation") that plugs its own
 * settings into the inherited PersonReviseSaveOp flow. It loads the employee reference and
 * registers BaseLocationReviseSaveValidator to check dates and overlaps. It marks "enddate" as the
 * field given the 2999 date and uses BaseLocationServiceImpl for the save itself.
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.BaseLocationServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class BaseLocationReviseSaveOp extends PersonReviseSaveOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The validator reads the employee's id, start date and end date, so the reference must be
        // loaded before validation runs.
        e.getFieldKeys().add("employee");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new BaseLocationReviseSaveValidator());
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
        return "hrpi_baselocation";
    }

    @Override
    protected IInfoReviseService getReviseSaveService() {
        return new BaseLocationServiceImpl();
    }
}
