/*
 * Configures the base revise save operation for hrpi_laborrelrecord. It loads the employee field,
 * registers LaborRelRecordReviseSaveValidator and supplies the end date field list and the
 * LaborRelRecordServiceImpl save service.
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.LaborRelRecordServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/**
 * hspm-协议工作地信息-保存插件
 */
public class LaborRelRecordReviseSaveOp extends PersonReviseSaveOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // The validator reads the employee's dates and id, so the employee field must be loaded
        // with the entity.
        e.getFieldKeys().add("employee");
    }

    /**
     * Each call adds a fresh validator instance for this operation.
     */
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.getValidators().add(new LaborRelRecordReviseSaveValidator());
    }

    @Override
    protected List<String> getData2999Field() {
        // Only enddate is returned to the base class hook getData2999Field.
        List<String> fieldList = Lists.newArrayListWithExpectedSize(16);
        fieldList.add("enddate");
        return fieldList;
    }

    @Override
    protected String getBaseEntityName() {
        return "hrpi_laborrelrecord";
    }

    @Override
    protected IInfoReviseService getReviseSaveService() {
        // A new service instance is created on each call.
        return new LaborRelRecordServiceImpl();
    }
}
