/*
 * Reads contract work-location records (hrpi_contrworkloc) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ContrWorklocRepository {

    private static final ContrWorklocRepository INSTANCE = new ContrWorklocRepository();

    private ContrWorklocRepository() {
    }

    public static ContrWorklocRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee.id", "in", employeeIds)
                .and("iscurrentversion", "=", Boolean.TRUE).and("datastatus", "=", "1");
        return new HRBaseServiceHelper("hrpi_contrworkloc").query("employee.id,boid,startdate,enddate", new QFilter[]{filter});
    }
}
