// Stand-in for the personnel-info application's row helpers.
package kd.hrmp.hrpi.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRPIDynamicObjectUtil {
    /** The id of the referenced base data in field, 0 when empty. */
    public static long getBasicDataValue(DynamicObject row, String field) {
        return row.getLong(field + ".id");
    }
}
