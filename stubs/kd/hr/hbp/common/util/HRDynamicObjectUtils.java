// Stand-in for the HR base platform's row helpers.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class HRDynamicObjectUtils {
    /** Copies the values of every field the target declares and the source holds, id included. */
    public static void copy(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty property : target.getDataEntityType().getProperties()) {
            if (source.containsProperty(property.getName())) {
                target.set(property.getName(), DynamicObject.copyValue(source.get(property.getName())));
            }
        }
    }
}
