// Stand-in for the host platform's form entity type; every entity of the schema is one.
package kd.bos.entity;

public class BillEntityType extends EntityType {
    public BillEntityType(String name, String displayName) {
        super(name, displayName);
    }
}
