/*
 * Hands the base delete operation a new LaborRelRecordServiceImpl on each call of
 * getDeleteSaveService, so deletion runs through that service.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.hr.hspm.business.domian.service.impl.inforevise.LaborRelRecordServiceImpl;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

/**
 * hspm-协议工作地信息-删除插件
 */
public class LaborRelRecordReviseDeleteOp extends PersonReviseDeleteOp {

    @Override
    protected IInfoReviseService getDeleteSaveService() {
        return new LaborRelRecordServiceImpl();
    }
}
