/*
 * Base delete operation for person revision records: each subclass names the service that
 * performs the delete.
 */
package kd.hr.hspm.opplugin.web.revise;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public abstract class PersonReviseDeleteOp extends AbstractOperationServicePlugIn {

    protected abstract IInfoReviseService getDeleteSaveService();
}
