/*
 * Revision service for employee non-employment-relation records (hrpi_empnonentrel).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

public class EmpNonEntRelServiceImpl extends AbstractInfoReviseServiceImpl {

    public EmpNonEntRelServiceImpl() {
        super("hrpi_empnonentrel");
    }
}
