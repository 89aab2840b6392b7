/*
 * Converts stored text values back into field values, such as a multi-select base-data field's
 * collection from its saved id list.
 */
package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.common.util.HRStringUtils;

public class ValueConvertHelper {

    private ValueConvertHelper() {
    }

    /**
     * The rows of a multi-select base-data field for a value that lists the selected base-data ids,
     * separated by commas; an empty value gives no rows.
     */
    public static DynamicObjectCollection getMulBaseDataCollection(DynamicObject dy, String fieldName, String value) {
        DynamicObjectCollection rows = dy.getDynamicObjectCollection(fieldName);
        rows.clear();
        if (HRStringUtils.isEmpty(value)) {
            return rows;
        }
        for (String id : value.split(",")) {
            rows.addNew().set("fbasedataid_id", Long.valueOf(id.trim()));
        }
        return rows;
    }
}
