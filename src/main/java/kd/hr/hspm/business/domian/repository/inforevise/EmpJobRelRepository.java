/*
 * Reads employee job-relation records (hrpi_empjobrel) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class EmpJobRelRepository {

    private static final EmpJobRelRepository INSTANCE = new EmpJobRelRepository();

    private EmpJobRelRepository() {
    }

    public static EmpJobRelRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee.id", "in", employeeIds)
                .and("iscurrentversion", "=", Boolean.TRUE).and("datastatus", "=", "1");
        return new HRBaseServiceHelper("hrpi_empjobrel").query("employee.id,boid,startdate,enddate", new QFilter[]{filter});
    }
}
