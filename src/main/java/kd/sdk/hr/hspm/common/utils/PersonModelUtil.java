/*
 * Fills a new record's person-model references (person, employee ids) from a map.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class PersonModelUtil {

    private PersonModelUtil() {
    }

    /** Sets each field of the map that the record declares to its id. */
    public static void setPersonModelValue(DynamicObject dataEntity, Map<String, Object> personModelIds) {
        personModelIds.forEach((field, id) -> {
            if (dataEntity.getDataEntityType().getProperties().containsKey(field)) {
                dataEntity.set(field, id);
            }
        });
    }
}
