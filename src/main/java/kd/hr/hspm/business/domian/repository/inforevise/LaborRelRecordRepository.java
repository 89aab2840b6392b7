/*
 * Reads labour-relation records (hrpi_laborrelrecord) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

public class LaborRelRecordRepository extends AbstractInfoReviseRepository {

    private static final LaborRelRecordRepository INSTANCE = new LaborRelRecordRepository();

    private LaborRelRecordRepository() {
        super("hrpi_laborrelrecord");
    }

    public static LaborRelRecordRepository getInstance() {
        return INSTANCE;
    }
}
