/*
 * Reads employee non-employment-relation records (hrpi_empnonentrel) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

public class EmpNonEntRelRepository extends AbstractInfoReviseRepository {

    private static final EmpNonEntRelRepository INSTANCE = new EmpNonEntRelRepository();

    private EmpNonEntRelRepository() {
        super("hrpi_empnonentrel");
    }

    public static EmpNonEntRelRepository getInstance() {
        return INSTANCE;
    }
}
