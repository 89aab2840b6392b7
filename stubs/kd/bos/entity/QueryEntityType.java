// Stand-in for the host platform's query entity type: its select fields and joined entities.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;

public class QueryEntityType extends EntityType {
    private final List<QuerySelectField> selectFields = new ArrayList<>();
    private final List<JoinEntity> joinEntitys = new ArrayList<>();

    public QueryEntityType(String name, String displayName) {
        super(name, displayName);
    }

    public List<QuerySelectField> getSelectFields() {
        return selectFields;
    }

    public List<JoinEntity> getJoinEntitys() {
        return joinEntitys;
    }
}
