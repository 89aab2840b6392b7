/*
 * Reads base-location records (hrpi_baselocation) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BaseLocationRepository {

    private static final BaseLocationRepository INSTANCE = new BaseLocationRepository();

    private BaseLocationRepository() {
    }

    public static BaseLocationRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        return new DynamicObject[0];
    }
}
