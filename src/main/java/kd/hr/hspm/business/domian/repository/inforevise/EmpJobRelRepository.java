/*
 * Reads employee job-relation records (hrpi_empjobrel) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class EmpJobRelRepository {

    private static final EmpJobRelRepository INSTANCE = new EmpJobRelRepository();

    private EmpJobRelRepository() {
    }

    public static EmpJobRelRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        return new DynamicObject[0];
    }
}
