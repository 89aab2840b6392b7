/*
 * Builds the parameters of personnel-info service writes, such as the row that updates a stored
 * record.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HrpiServiceOperateParam {

    private HrpiServiceOperateParam() {
    }

    /** A row of the helper's entity that updates dbDy: it carries dbDy's values of the fields it declares. */
    public static DynamicObject getUpdateDy(HRBaseServiceHelper helper, DynamicObject dbDy, DynamicObject sourceDy) {
        DynamicObject updateDy = helper.generateEmptyDynamicObject();
        for (IDataEntityProperty property : updateDy.getDataEntityType().getProperties()) {
            if (dbDy.containsProperty(property.getName())) {
                updateDy.set(property.getName(), dbDy.get(property.getName()));
            }
        }
        return updateDy;
    }
}
