/*
 * Reads contract work-location records (hrpi_contrworkloc) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

public class ContrWorklocRepository extends AbstractInfoReviseRepository {

    private static final ContrWorklocRepository INSTANCE = new ContrWorklocRepository();

    private ContrWorklocRepository() {
        super("hrpi_contrworkloc");
    }

    public static ContrWorklocRepository getInstance() {
        return INSTANCE;
    }
}
