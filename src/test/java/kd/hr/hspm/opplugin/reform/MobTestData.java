/*
 * Test helpers that take flat alternating key/value arguments: row and option set them in pairs.
 * store fills datastatus and the current flag only when the caller left datastatus empty. pageOf
 * copies every property that the page and the stored row share, the id included, so an operation
 * on the page acts on the stored row. run executes the operation under the page's own entity name.
 */
package kd.hr.hspm.opplugin.reform;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Rows, pages and operation runs for the tests of the mobile employee-data operations. */
final class MobTestData {
    private MobTestData() {
    }

    /** A new row of the entity with the given field/value pairs. */
    static DynamicObject row(String entity, Object... values) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return row;
    }

    /** A stored current effective row. */
    static DynamicObject store(String entity, Object... values) {
        DynamicObject row = row(entity, values);
        // Only when the entity has datastatus and the caller left it empty; an explicit value such
        // as -3 is kept, and then iscurrentversion is not set either.
        if (row.containsProperty("datastatus") && row.getString("datastatus").isEmpty()) {
            row.set("datastatus", "1");
            row.set("iscurrentversion", Boolean.TRUE);
        }
        // Returns what saveOne returns; callers read the generated id from it.
        return new HRBaseServiceHelper(entity).saveOne(row);
    }

    static DynamicObject load(String entity, long id) {
        return new HRBaseServiceHelper(entity).loadSingle(id);
    }

    static DynamicObject[] all(String entity) {
        // No filter is passed; the tests count and index this result as every stored row of the
        // entity.
        return new HRBaseServiceHelper(entity).query(null);
    }

    /** The page opened on a stored row: the page holds the row's values. */
    static DynamicObject pageOf(String page, DynamicObject stored) {
        DynamicObject row = row(page);
        // Iterates the page's properties, so fields that only the stored row has are dropped, and
        // the shared id is copied so that saves and deletes act on the stored row.
        for (IDataEntityProperty property : row.getDataEntityType().getProperties()) {
            if (stored.containsProperty(property.getName())) {
                row.set(property.getName(), stored.get(property.getName()));
            }
        }
        return row;
    }

    static OperateOption option(String... variables) {
        OperateOption option = OperateOption.create();
        for (int i = 0; i < variables.length; i += 2) {
            // Same pairing rule as row(), with the values kept as strings.
            option.setVariableValue(variables[i], variables[i + 1]);
        }
        return option;
    }

    static OperationResult run(String key, DynamicObject page, OperateOption option, Object... plugIns) {
        // The entity key is the page's type name, so the operation runs against the page entity
        // with the plug-ins in the given order.
        return OperationServiceHelper.executeOperate(key, page.getDataEntityType().getName(), new DynamicObject[]{page},
                option, plugIns);
    }
}
