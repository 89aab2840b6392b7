/*
 * Delete operation for base-location revision records that hands the delete work to
 * BaseLocationServiceImpl through the inherited flow.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.BaseLocationServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public class BaseLocationReviseDeleteOp extends PersonReviseDeleteOp {
    @Override
    protected IInfoReviseService getDeleteSaveService() {
        return new BaseLocationServiceImpl();
    }
}
