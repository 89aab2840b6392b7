/*
 * Reads personal credential rows (hrpi_percre), such as a person's main credentials.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;

public class PercreRepository {

    private static final PercreRepository INSTANCE = new PercreRepository();

    private PercreRepository() {
    }

    public static PercreRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryMainPercreByPersonId(long personId) {
        return new DynamicObject[0];
    }
}
