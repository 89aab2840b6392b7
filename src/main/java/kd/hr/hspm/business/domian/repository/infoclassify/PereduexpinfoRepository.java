/*
 * Reads education experience rows (hrpi_pereduexp), such as a person's highest-degree records.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PereduexpinfoRepository {

    private static final PereduexpinfoRepository INSTANCE = new PereduexpinfoRepository();

    private PereduexpinfoRepository() {
    }

    public static PereduexpinfoRepository getInstance() {
        return INSTANCE;
    }

    /** The person's current effective records marked highest degree. */
    public DynamicObject[] queryMainPereduexpByPersonId(long personId) {
        return new HRBaseServiceHelper("hrpi_pereduexp").query(new QFilter[]{new QFilter("person.id", "=", personId),
                new QFilter("ishighestdegree", "=", Boolean.TRUE), new QFilter("iscurrentversion", "=", Boolean.TRUE),
                new QFilter("datastatus", "=", "1")});
    }
}
