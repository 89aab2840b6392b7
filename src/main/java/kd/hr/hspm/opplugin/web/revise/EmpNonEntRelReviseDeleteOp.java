/*
 * Binds the PersonReviseDeleteOp delete flow to EmpNonEntRelServiceImpl, building a new service
 * instance on every call.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.EmpNonEntRelServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class EmpNonEntRelReviseDeleteOp extends PersonReviseDeleteOp {
    @Override
    protected IInfoReviseService getDeleteSaveService() {
        return new EmpNonEntRelServiceImpl();
    }
}
