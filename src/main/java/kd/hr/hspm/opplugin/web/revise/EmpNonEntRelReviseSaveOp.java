/*
 * Configures the batch save of non-employment relation records on top of PersonReviseSaveOp. It
 * loads only the employee field, registers EmpNonEntRelReviseSaveValidator, names
 * hrpi_empnonentrel as the base entity, lists enddate as the 2999 date field, and supplies a new
 * EmpNonEntRelServiceImpl each time the save service is requested.
 */
package kd.hr.hspm.opplugin.web.revise;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hspm.business.domian.service.impl.inforevise.EmpNonEntRelServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/**
 * <p> 非雇佣关系保存批量操作插件
 */
public class EmpNonEntRelReviseSaveOp extends PersonReviseSaveOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        final List<String> fieldKeys = e.getFieldKeys();
        // Unlike the employment-history save, no job field is loaded here; only the employee
        // reference is added.
        fieldKeys.add("employee");
    }
    
    @Override
    public void onAddValidators(final AddValidatorsEventArgs e) {
        e.getValidators().add(new EmpNonEntRelReviseSaveValidator());
    }
    
    @Override
    protected List<String> getData2999Field() {
        List<String> fieldList = Lists.newArrayListWithExpectedSize(16);
        fieldList.add("enddate");
        return fieldList;
    }
    
    @Override
    protected String getBaseEntityName() {
        return "hrpi_empnonentrel";
    }
    
    @Override
    protected IInfoReviseService getReviseSaveService() {
        return new EmpNonEntRelServiceImpl();
    }
}
