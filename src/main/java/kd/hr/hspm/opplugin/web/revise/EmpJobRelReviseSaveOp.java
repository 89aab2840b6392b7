/*
 * Configures the batch save of employment-history records on top of PersonReviseSaveOp. It loads
 * the employee and job fields so that the validator can read the employee's dates and the job's
 * firstbsed, it registers EmpJobRelReviseSaveValidator, it names hrpi_empjobrel as the base
 * entity, and it supplies EmpJobRelServiceImpl as the save service.
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.EmpJobRelServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/**
 * <p> 任职经历保存批量操作插件
 */
public class EmpJobRelReviseSaveOp extends PersonReviseSaveOp {
  
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        final List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("employee");
        fieldKeys.add("job");
    }
    
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.getValidators().add(new EmpJobRelReviseSaveValidator());
    }
    @Override
    protected List<String> getData2999Field() {
        // Only enddate is listed; the capacity of 16 is just a sizing hint for the list.
        List<String> fieldList = Lists.newArrayListWithExpectedSize(16);
        fieldList.add("enddate");
        return fieldList;
    }
    
    @Override
    protected String getBaseEntityName() {
        return "hrpi_empjobrel";
    }
    
    @Override
    protected IInfoReviseService getReviseSaveService() {
        // Each call builds a new service instance, so no state is kept between calls.
        return new EmpJobRelServiceImpl();
    }
}
