// Stand-in for the host platform's entry rows: a list of rows of one entry type.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final EntityType rowType;

    public DynamicObjectCollection() {
        this(new BillEntityType("", null));
    }

    public DynamicObjectCollection(EntityType rowType) {
        this.rowType = rowType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        add(row);
        return row;
    }

    public EntityType getRowType() {
        return rowType;
    }
}
