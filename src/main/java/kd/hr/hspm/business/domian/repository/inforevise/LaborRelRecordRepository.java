/*
 * Reads labour-relation records (hrpi_laborrelrecord) for the revision checks:
 * the current rows of a list of employees.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class LaborRelRecordRepository {

    private static final LaborRelRecordRepository INSTANCE = new LaborRelRecordRepository();

    private LaborRelRecordRepository() {
    }

    public static LaborRelRecordRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee.id", "in", employeeIds)
                .and("iscurrentversion", "=", Boolean.TRUE).and("datastatus", "=", "1");
        return new HRBaseServiceHelper("hrpi_laborrelrecord").query("employee.id,boid,startdate,enddate", new QFilter[]{filter});
    }
}
