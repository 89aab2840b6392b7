/*
 * Reads employee job-relation records (hrpi_empjobrel) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

public class EmpJobRelRepository extends AbstractInfoReviseRepository {

    private static final EmpJobRelRepository INSTANCE = new EmpJobRelRepository();

    private EmpJobRelRepository() {
        super("hrpi_empjobrel");
    }

    public static EmpJobRelRepository getInstance() {
        return INSTANCE;
    }
}
