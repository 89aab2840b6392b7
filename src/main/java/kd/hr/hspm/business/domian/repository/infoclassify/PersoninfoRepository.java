/*
 * Reads a person's info rows: person, region (perregion), properties (pertsprop) and the
 * non-property info behind a personinfo page.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class PersoninfoRepository {

    private static final PersoninfoRepository INSTANCE = new PersoninfoRepository();

    private PersoninfoRepository() {
    }

    public static PersoninfoRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject getPerNonInfo(long pkId, String selectFields) {
        return null;
    }

    public DynamicObject getPerrrgionByPersonid(long personId, String selectFields) {
        return null;
    }

    public DynamicObject getPerrrgionByPersonid(long personId) {
        return null;
    }

    public DynamicObject getPertspropByPersonid(long personId, String selectFields) {
        return null;
    }

    public DynamicObject getPertspropByPersonid(long personId) {
        return null;
    }

    public DynamicObject getPersonById(long personId, String selectFields) {
        return null;
    }

    public DynamicObject getPersonById(long personId) {
        return null;
    }

    public DynamicObject[] listPertspropByPersonIds(List<Long> personIds) {
        return new DynamicObject[0];
    }

    public DynamicObject[] listPerrrgionByPersonIds(List<Long> personIds) {
        return new DynamicObject[0];
    }

    public DynamicObject[] listPersonByIds(List<Long> personIds) {
        return new DynamicObject[0];
    }
}
