/*
 * Reads contract work-location records (hrpi_contrworkloc) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class ContrWorklocRepository {

    private static final ContrWorklocRepository INSTANCE = new ContrWorklocRepository();

    private ContrWorklocRepository() {
    }

    public static ContrWorklocRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        return new DynamicObject[0];
    }
}
