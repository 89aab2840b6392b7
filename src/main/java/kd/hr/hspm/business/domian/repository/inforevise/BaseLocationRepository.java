/*
 * Reads base-location records (hrpi_baselocation) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

public class BaseLocationRepository extends AbstractInfoReviseRepository {

    private static final BaseLocationRepository INSTANCE = new BaseLocationRepository();

    private BaseLocationRepository() {
        super("hrpi_baselocation");
    }

    public static BaseLocationRepository getInstance() {
        return INSTANCE;
    }
}
