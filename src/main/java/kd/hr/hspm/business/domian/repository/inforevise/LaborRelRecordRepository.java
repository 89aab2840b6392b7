/*
 * Reads labour-relation records (hrpi_laborrelrecord) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class LaborRelRecordRepository {

    private static final LaborRelRecordRepository INSTANCE = new LaborRelRecordRepository();

    private LaborRelRecordRepository() {
    }

    public static LaborRelRecordRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        return new DynamicObject[0];
    }
}
