/*
 * Saves and deletes the revision records of one hrpi entity for the person revise operations.
 */
package kd.hr.hspm.business.domian.service.inforevise;

import kd.bos.dataentity.entity.DynamicObject;

public interface IInfoReviseService {

    /**
     * Stores the rows in baseEntityName: a row without id becomes a new current effective row, a row
     * with an id replaces the stored values.
     */
    void save(String baseEntityName, DynamicObject[] dataEntities);

    /** Deletes the rows from the entity the service serves. */
    void delete(DynamicObject[] dataEntities);
}
