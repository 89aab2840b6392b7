/*
 * Fills a new record's person-model references (person, personinfo, employee ids) from a map.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class PersonModelUtil {

    private PersonModelUtil() {
    }

    public static void setPersonModelValue(DynamicObject dataEntity, Map<String, Object> personModelIds) {
    }
}
