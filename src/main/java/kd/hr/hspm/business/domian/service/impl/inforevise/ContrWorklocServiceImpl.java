/*
 * Revision service for contract work-location records (hrpi_contrworkloc).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

public class ContrWorklocServiceImpl extends AbstractInfoReviseServiceImpl {

    public ContrWorklocServiceImpl() {
        super("hrpi_contrworkloc");
    }
}
