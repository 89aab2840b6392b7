// Stand-in for the host platform's data row: values by property name, typed by an entity type of the schema.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.FieldProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(EntityType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties()) {
            Object value = "entry".equals(property.getKind())
                    ? new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(property.getTarget()))
                    : ((FieldProp) property).defaultValue();
            values.put(property.getName(), value);
        }
    }

    public BillEntityType getDataEntityType() {
        return type instanceof BillEntityType ? (BillEntityType) type : new BillEntityType(type.getName(), null);
    }

    public BillEntityType getDynamicObjectType() {
        return getDataEntityType();
    }

    public Object getPkValue() {
        return getLong("id");
    }

    /** Gets a value; a dotted name goes through references ("person.id", "person.number"). */
    public Object get(String name) {
        if (values.containsKey(name) || type.getProperty(name) != null) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            String head = name.substring(0, dot);
            String rest = name.substring(dot + 1);
            if ("id".equals(rest) && values.get(head) instanceof Number) {
                return ((Number) values.get(head)).longValue();
            }
            DynamicObject ref = getDynamicObject(head);
            return ref == null ? null : ref.get(rest);
        }
        if (name.endsWith("_id")) {
            return get(name.substring(0, name.length() - 3) + ".id");
        }
        // A name the type does not declare gives null in this stub, while the platform's
        // DynamicObject throws for a property its type lacks.
        return null;
    }

    /**
     * Sets a value; "ref_id" sets the reference "ref" by its id. A text becomes the value of a multi-language field,
     * a Boolean on a boolean field ("1" and "true" are true), a BigDecimal on a decimal field.
     */
    public void set(String name, Object value) {
        IDataEntityProperty property = type.getProperty(name);
        if (property == null && name.endsWith("_id") && type.getProperty(name.substring(0, name.length() - 3)) != null) {
            values.put(name.substring(0, name.length() - 3), value);
            return;
        }
        if (property != null && "multilang".equals(property.getKind()) && !(value instanceof LocaleString)) {
            value = new OrmLocaleValue(value == null ? null : value.toString());
        } else if (property != null && "boolean".equals(property.getKind()) && value instanceof String) {
            value = "1".equals(value) || "true".equals(value);
        } else if (property != null && "decimal".equals(property.getKind()) && value instanceof String) {
            value = ((String) value).isEmpty() ? null : new BigDecimal((String) value);
        }
        values.put(name, value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperty(name) != null;
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof String) {
            return ((String) value).isEmpty() ? 0L : Long.parseLong((String) value);
        }
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public String getString(String name) {
        Object value = get(name);
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public OrmLocaleValue getLocaleString(String name) {
        Object value = get(name);
        if (value instanceof OrmLocaleValue) {
            return (OrmLocaleValue) value;
        }
        OrmLocaleValue localeValue = new OrmLocaleValue(value == null ? null : value.toString());
        values.put(name, localeValue);
        return localeValue;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = get(name);
        if (value == null) {
            IDataEntityProperty property = type.getProperty(name);
            value = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(property == null ? name : property.getTarget()));
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    /** The referenced row; a reference held by id is loaded from the store (only the id when it is not stored). */
    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (!(value instanceof Number) || name.contains(".")) {
            return (DynamicObject) value;
        }
        IDataEntityProperty property = type.getProperty(name);
        String target = property == null ? name : property.getTarget();
        long id = ((Number) value).longValue();
        if (id == 0L) {
            return null;
        }
        DynamicObject ref = new HRBaseServiceHelper(target).loadSingle(id);
        if (ref == null) {
            ref = new DynamicObject(EntityMetadataCache.getDataEntityType(target));
            ref.set("id", id);
        }
        values.put(name, ref);
        return ref;
    }

    /** A deep copy: rows, entries, dates and language values are copied, references kept as they are held. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            copy.values.put(entry.getKey(), copyValue(entry.getValue()));
        }
        return copy;
    }

    public static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getRowType());
            rows.forEach(row -> copy.add(row.copy()));
            return copy;
        }
        if (value instanceof Date) {
            return ((Date) value).clone();
        }
        if (value instanceof OrmLocaleValue) {
            return ((OrmLocaleValue) value).copy();
        }
        return value;
    }

    /** The names of the values this row holds. */
    public Collection<String> getValueNames() {
        return values.keySet();
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
