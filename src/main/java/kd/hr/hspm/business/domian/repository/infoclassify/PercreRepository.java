/*
 * Reads personal credential rows (hrpi_percre), such as a person's main credentials.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class PercreRepository {

    private static final PercreRepository INSTANCE = new PercreRepository();

    private PercreRepository() {
    }

    public static PercreRepository getInstance() {
        return INSTANCE;
    }

    /** The person's current effective credentials marked main. */
    public DynamicObject[] queryMainPercreByPersonId(long personId) {
        return new HRBaseServiceHelper("hrpi_percre").query(new QFilter[]{new QFilter("person.id", "=", personId),
                new QFilter("ismajor", "=", Boolean.TRUE), new QFilter("iscurrentversion", "=", Boolean.TRUE),
                new QFilter("datastatus", "=", "1")});
    }
}
