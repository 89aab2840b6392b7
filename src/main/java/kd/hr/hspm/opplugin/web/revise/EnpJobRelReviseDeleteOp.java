/*
 * Hands the base delete operation a new EmpJobRelServiceImpl on each call of getDeleteSaveService,
 * so deletion runs through that service.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.EmpJobRelServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/**
 * hspm-任职经历-删除插件
 */
public class EnpJobRelReviseDeleteOp extends PersonReviseDeleteOp {

    @Override
    protected IInfoReviseService getDeleteSaveService() {
        return new EmpJobRelServiceImpl();
    }
}
