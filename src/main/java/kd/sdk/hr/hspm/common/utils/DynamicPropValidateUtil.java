/*
 * Helpers on a record's properties: trims its text values, and tells whether it differs from the
 * stored record.
 */
package kd.sdk.hr.hspm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicPropValidateUtil {

    private DynamicPropValidateUtil() {
    }

    public static void trim(DynamicObject dataEntity) {
    }

    public static boolean checkChanged(DynamicObject newDy, DynamicObject dbDy) {
        return false;
    }
}
