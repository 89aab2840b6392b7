/*
 * Revision service for labour-relation records (hrpi_laborrelrecord).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

public class LaborRelRecordServiceImpl extends AbstractInfoReviseServiceImpl {

    public LaborRelRecordServiceImpl() {
        super("hrpi_laborrelrecord");
    }
}
