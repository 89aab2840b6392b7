/*
 * Reads employee non-employment-relation records (hrpi_empnonentrel) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class EmpNonEntRelRepository {

    private static final EmpNonEntRelRepository INSTANCE = new EmpNonEntRelRepository();

    private EmpNonEntRelRepository() {
    }

    public static EmpNonEntRelRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        return new DynamicObject[0];
    }
}
