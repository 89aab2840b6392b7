// Stand-in for the HR base platform's history service for records without a time line: stores rows as current versions.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class NoLineTimeHisVersionChangeService {
    private static final NoLineTimeHisVersionChangeService INSTANCE = new NoLineTimeHisVersionChangeService();

    public static NoLineTimeHisVersionChangeService getInstance() {
        return INSTANCE;
    }

    /** Saves the rows as their entity's current versions; effImmediately makes them effective ("1"). */
    public DynamicObject[] handleNoLineData(HisVersionParamBo paramBo) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(paramBo.getEntityNumber());
        DynamicObject[] rows = paramBo.getHisDyns();
        DynamicObject[] stored = new DynamicObject[rows.length];
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].containsProperty("iscurrentversion")) {
                rows[i].set("iscurrentversion", Boolean.TRUE);
            }
            if (paramBo.isEffImmediately()) {
                rows[i].set("datastatus", "1");
            }
            stored[i] = helper.saveOne(rows[i]);
        }
        return stored;
    }
}
