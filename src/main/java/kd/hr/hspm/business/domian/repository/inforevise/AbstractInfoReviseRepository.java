/*
 * The reads shared by the repositories of the five time-line records: the current effective rows of
 * a list of employees in the repository's entity.
 */
package kd.hr.hspm.business.domian.repository.inforevise;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public abstract class AbstractInfoReviseRepository {

    private final HRBaseServiceHelper helper;

    protected AbstractInfoReviseRepository(String entityName) {
        this.helper = new HRBaseServiceHelper(entityName);
    }

    public DynamicObject[] queryIsJobByEmployeeIdList(List<Long> employeeIds) {
        QFilter filter = new QFilter("employee.id", "in", employeeIds)
                .and("iscurrentversion", "=", Boolean.TRUE).and("datastatus", "=", "1");
        return helper.query("employee.id,boid,startdate,enddate", new QFilter[]{filter});
    }
}
