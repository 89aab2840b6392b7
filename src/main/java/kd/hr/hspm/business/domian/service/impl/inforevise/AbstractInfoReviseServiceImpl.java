/*
 * The revision service shared by the five time-line records: saves revised rows into the entity
 * the operation names and deletes rows from the entity the service serves.
 */
package kd.hr.hspm.business.domian.service.impl.inforevise;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.inforevise.IInfoReviseService;

public abstract class AbstractInfoReviseServiceImpl implements IInfoReviseService {

    private final String entityName;

    protected AbstractInfoReviseServiceImpl(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public void save(String baseEntityName, DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            // A new row is stored as the current effective version; the store gives it its id and boid.
            if (dataEntity.getLong("id") == 0L) {
                dataEntity.set("datastatus", "1");
                dataEntity.set("iscurrentversion", Boolean.TRUE);
            }
        }
        new HRBaseServiceHelper(baseEntityName).save(dataEntities);
    }

    @Override
    public void delete(DynamicObject[] dataEntities) {
        Object[] pks = Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray();
        new HRBaseServiceHelper(entityName).delete(pks);
    }
}
