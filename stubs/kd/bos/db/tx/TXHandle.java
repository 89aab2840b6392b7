// Stand-in for the host platform's transaction handle: a rolled-back transaction puts the store back on close.
package kd.bos.db.tx;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class TXHandle {
    private final Object before = HRBaseServiceHelper.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public void close() {
        if (rollback) {
            HRBaseServiceHelper.restore(before);
        }
    }
}
