/*
 * Builds the parameters of personnel-info service writes, such as the row that updates a stored
 * record from a source record.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HrpiServiceOperateParam {

    private HrpiServiceOperateParam() {
    }

    public static DynamicObject getUpdateDy(HRBaseServiceHelper helper, DynamicObject dbDy, DynamicObject sourceDy) {
        return null;
    }
}
