// Stand-in for the host platform's query filter: "property compare value", joined with and(), evaluated on rows.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public class QFilter {
    private final String property;
    private final String compare;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter other) {
        ands.add(other);
        return this;
    }

    public QFilter and(String property, String compare, Object value) {
        return and(new QFilter(property, compare, value));
    }

    public String getProperty() {
        return property;
    }

    public String getCompare() {
        return compare;
    }

    public Object getValue() {
        return value;
    }

    /** Whether the row satisfies this filter and every filter joined to it. */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        boolean match;
        switch (compare) {
            case "=":
                match = same(actual, value);
                break;
            case "!=":
            case "<>":
                match = !same(actual, value);
                break;
            case "in":
                match = values().stream().anyMatch(v -> same(actual, v));
                break;
            case "not in":
                match = values().stream().noneMatch(v -> same(actual, v));
                break;
            // Every operator other than equality, "in" and "not in" reaches ordered. So "like" and
            // any other operator the platform's QFilter accepts throw IllegalArgumentException
            // here, unless one of the two values is null, in which case the row simply does not
            // match.
            default:
                match = ordered(actual, value);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Arrays.asList(value);
    }

    private boolean ordered(Object actual, Object expected) {
        Integer result = compareValues(actual, expected);
        if (result == null) {
            return false;
        }
        switch (compare) {
            case ">":
                return result > 0;
            case ">=":
                return result >= 0;
            case "<":
                return result < 0;
            case "<=":
                return result <= 0;
            default:
                throw new IllegalArgumentException("compare " + compare);
        }
    }

    /** Compares two stored values; null when either is null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Integer compareValues(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        return ((Comparable) a.toString()).compareTo(b.toString());
    }

    /** Equality of a stored value and a filter value: references by id, booleans as true/"1", numbers by value. */
    public static boolean same(Object a, Object b) {
        if (a instanceof Boolean || b instanceof Boolean) {
            return truth(a) == truth(b);
        }
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b || "".equals(a) || "".equals(b);
        }
        if (a instanceof Number || b instanceof Number || a instanceof Date) {
            return Objects.equals(compareValues(a, b), 0);
        }
        return a.equals(b);
    }

    private static boolean truth(Object value) {
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        if (value instanceof String && !((String) value).isEmpty() && ((String) value).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) value);
        }
        return value;
    }
}
