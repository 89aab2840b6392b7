// Stand-in for the host platform's field property, built from a line of the schema.
package kd.bos.entity.property;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final String kind;
    private final String target;
    private final LocaleString displayName;

    public FieldProp(String name, String kind, String target, String displayName) {
        this.name = name;
        this.kind = kind;
        this.target = target;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public Class<?> getPropertyType() {
        switch (kind) {
            case "long":
                return Long.class;
            case "boolean":
                return Boolean.class;
            case "date":
                return Date.class;
            case "decimal":
                return BigDecimal.class;
            case "integer":
                return Integer.class;
            case "multilang":
                return OrmLocaleValue.class;
            case "ref":
                return DynamicObject.class;
            case "entry":
                return DynamicObjectCollection.class;
            default:
                return String.class;
        }
    }

    /** The value a new row holds in this field. */
    public Object defaultValue() {
        switch (kind) {
            case "long":
                return 0L;
            case "boolean":
                return Boolean.FALSE;
            case "decimal":
                return BigDecimal.ZERO;
            case "integer":
                return 0;
            case "text":
                return "";
            case "multilang":
                return new OrmLocaleValue();
            default:
                return null;
        }
    }
}
