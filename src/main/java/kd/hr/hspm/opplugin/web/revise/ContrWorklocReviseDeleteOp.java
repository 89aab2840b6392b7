/*
 * Delete operation for contract work-location revision records that hands the delete work to
 * ContrWorklocServiceImpl through the inherited flow.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.ContrWorklocServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class ContrWorklocReviseDeleteOp extends PersonReviseDeleteOp {
    @Override
    protected IInfoReviseService getDeleteSaveService() {
        return new ContrWorklocServiceImpl();
    }
}
