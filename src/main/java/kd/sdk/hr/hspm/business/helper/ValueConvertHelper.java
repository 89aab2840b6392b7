/*
 * Converts stored text values back into field values, such as a multi-select base-data field's
 * collection from its saved id list.
 */
package kd.sdk.hr.hspm.business.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class ValueConvertHelper {

    private ValueConvertHelper() {
    }

    public static Object getMulBaseDataCollection(DynamicObject dy, String fieldName, String value) {
        return null;
    }
}
