/*
 * Helpers on a record's properties: trims its text values, and tells whether it differs from the
 * stored record.
 */
package kd.sdk.hr.hspm.common.utils;

import java.math.BigDecimal;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicPropValidateUtil {

    private DynamicPropValidateUtil() {
    }

    /** Trims every text value of the record in place. */
    public static void trim(DynamicObject dataEntity) {
        for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties()) {
            Object value = dataEntity.get(property.getName());
            if (value instanceof String) {
                dataEntity.set(property.getName(), ((String) value).trim());
            }
        }
    }

    /**
     * True when a field that both records declare holds a different value (references by id,
     * decimals by value), or when there is no stored record.
     */
    public static boolean checkChanged(DynamicObject newDy, DynamicObject dbDy) {
        if (dbDy == null) {
            return true;
        }
        DataEntityPropertyCollection dbProperties = dbDy.getDataEntityType().getProperties();
        for (IDataEntityProperty property : newDy.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (!dbProperties.containsKey(name)) {
                continue;
            }
            if (DynamicObject.class.equals(property.getPropertyType())) {
                if (newDy.getLong(name) != dbDy.getLong(name)) {
                    return true;
                }
                continue;
            }
            Object newValue = newDy.get(name);
            Object dbValue = dbDy.get(name);
            if (newValue instanceof BigDecimal && dbValue instanceof BigDecimal) {
                if (((BigDecimal) newValue).compareTo((BigDecimal) dbValue) != 0) {
                    return true;
                }
            } else if (!Objects.equals(newValue, dbValue)) {
                return true;
            }
        }
        return false;
    }
}
