/*
 * Revision service for employee job-relation records (hrpi_empjobrel).
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

public class EmpJobRelServiceImpl extends AbstractInfoReviseServiceImpl {

    public EmpJobRelServiceImpl() {
        super("hrpi_empjobrel");
    }
}
