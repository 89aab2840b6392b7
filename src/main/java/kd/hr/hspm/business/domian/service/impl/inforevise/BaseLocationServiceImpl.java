/*
 * Revision service for base-location records (hrpi_baselocation).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

public class BaseLocationServiceImpl extends AbstractInfoReviseServiceImpl {

    public BaseLocationServiceImpl() {
        super("hrpi_baselocation");
    }
}
