// Stand-in for the HR base platform's data service: each entity's rows kept in memory; every read returns copies.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * Keeps one static map per entity name, from id to row, that every instance shares. Reads filter
 * and copy rows under the class lock. saveOne takes ids from one counter for all entities and
 * stores a copy whose references are reduced to ids. snapshot and restore swap the whole store, so
 * a restore also drops rows saved after its snapshot.
 */
public class HRBaseServiceHelper {
    private static final long FIRST_ID = 1_000_000L;
    private static Map<String, Map<Long, DynamicObject>> tables = new HashMap<>();
    private static long lastId = FIRST_ID;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** Empties the store (tests). */
    public static synchronized void reset() {
        tables = new HashMap<>();
        lastId = FIRST_ID;
    }

    /** A copy of the whole store, for a transaction that may roll back. */
    public static synchronized Object snapshot() {
        Map<String, Map<Long, DynamicObject>> copy = new HashMap<>();
        tables.forEach((name, rows) -> {
            Map<Long, DynamicObject> rowsCopy = new LinkedHashMap<>();
            rows.forEach((id, row) -> rowsCopy.put(id, row.copy()));
            copy.put(name, rowsCopy);
        });
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        tables = (Map<String, Map<Long, DynamicObject>>) snapshot;
    }

    public static synchronized long newId() {
        return ++lastId;
    }

    public String getEntityName() {
        return entityName;
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    private Map<Long, DynamicObject> table() {
        return tables.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    private synchronized Stream<DynamicObject> select(QFilter[] filters) {
        Predicate<DynamicObject> match = row -> filters == null
                || Arrays.stream(filters).allMatch(filter -> filter == null || filter.test(row));
        List<DynamicObject> rows = new ArrayList<>();
        for (DynamicObject row : table().values()) {
            if (match.test(row)) {
                rows.add(row.copy());
            }
        }
        return rows.stream();
    }

    public DynamicObject[] query(QFilter[] filters) {
        return select(filters).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        // The selectFields argument is ignored in this stub, so every field of each matching row
        // comes back, whereas the platform's query loads only the listed fields.
        return query(filters);
    }

    /** Rows ordered by "field desc" / "field asc" (comma-separated), at most top of them (top <= 0: all). */
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy, int top) {
        Stream<DynamicObject> rows = select(filters);
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String part : orderBy.split(",")) {
                String[] words = part.trim().split("\\s+");
                Comparator<DynamicObject> next = (a, b) -> {
                    Object x = a.get(words[0]);
                    Object y = b.get(words[0]);
                    if (x == null || y == null) {
                        return x == y ? 0 : (x == null ? -1 : 1);
                    }
                    Integer result = QFilter.compareValues(x, y);
                    return result == null ? 0 : result;
                };
                if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            rows = rows.sorted(order);
        }
        if (top > 0) {
            rows = rows.limit(top);
        }
        return rows.toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        return query(filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return query(new QFilter[]{new QFilter("id", "in", pks)});
    }

    public synchronized DynamicObject loadSingle(Object pk) {
        DynamicObject row = pk == null ? null : table().get(Long.valueOf(pk.toString()));
        return row == null ? null : row.copy();
    }

    public DynamicObject queryOne(Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return loadSingle(pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return select(filters).findFirst().orElse(null);
    }

    public boolean isExists(QFilter filter) {
        return select(new QFilter[]{filter}).findAny().isPresent();
    }

    public boolean isExists(Object pk) {
        return loadSingle(pk) != null;
    }

    public int count(String entityNumber, QFilter[] filters) {
        return new HRBaseServiceHelper(entityNumber).query(filters).length;
    }

    /**
     * Stores the row: a new id for a row without one (and boid = id when boid is empty), the creation time when it
     * has none and the modification time now; returns the stored copy.
     */
    public synchronized DynamicObject saveOne(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", newId());
        }
        if (row.containsProperty("boid") && row.getLong("boid") == 0L) {
            row.set("boid", row.getLong("id"));
        }
        Date now = new Date();
        if (row.containsProperty("createtime") && row.get("createtime") == null) {
            row.set("createtime", now);
        }
        if (row.containsProperty("modifytime")) {
            row.set("modifytime", now);
        }
        DynamicObject stored = row.copy();
        referencesById(stored);
        table().put(stored.getLong("id"), stored);
        return stored.copy();
    }

    public DynamicObject[] save(DynamicObject[] rows) {
        return Arrays.stream(rows).map(this::saveOne).toArray(DynamicObject[]::new);
    }

    public DynamicObject updateOne(DynamicObject row) {
        return saveOne(row);
    }

    public void update(DynamicObject[] rows) {
        save(rows);
    }

    public synchronized void delete(Object[] pks) {
        for (Object pk : pks) {
            table().remove(Long.valueOf(pk.toString()));
        }
    }

    public void deleteByFilter(QFilter[] filters) {
        delete(Arrays.stream(query(filters)).map(DynamicObject::getPkValue).toArray());
    }

    /** References are stored as the referenced ids; entry rows get ids too. */
    private static void referencesById(DynamicObject row) {
        // Unlike the platform, which keeps a referenced row in a reference field, this stub
        // replaces that row with its id, so later reads give a number in that field instead of a
        // row.
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            Object value = row.get(property.getName());
            if (value instanceof DynamicObject) {
                row.set(property.getName(), ((DynamicObject) value).getLong("id"));
            } else if (value instanceof DynamicObjectCollection) {
                for (DynamicObject entryRow : (DynamicObjectCollection) value) {
                    if (entryRow.getLong("id") == 0L) {
                        entryRow.set("id", newId());
                    }
                    referencesById(entryRow);
                }
            }
        }
    }
}
