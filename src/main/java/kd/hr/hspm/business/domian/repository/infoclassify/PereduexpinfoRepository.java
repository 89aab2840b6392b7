/*
 * Reads education experience rows (hrpi_pereduexp), such as a person's highest-degree records.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import kd.bos.dataentity.entity.DynamicObject;

public class PereduexpinfoRepository {

    private static final PereduexpinfoRepository INSTANCE = new PereduexpinfoRepository();

    private PereduexpinfoRepository() {
    }

    public static PereduexpinfoRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryMainPereduexpByPersonId(long personId) {
        return new DynamicObject[0];
    }
}
