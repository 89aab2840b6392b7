/*
 * Reads a person's info rows: person, region (perregion), properties (pertsprop) and the
 * non-property info behind a personinfo page.
 */
package kd.hr.hspm.business.domian.repository.infoclassify;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Stateless singleton; each method creates a fresh HRBaseServiceHelper for its entity, so no query
 * state is kept between calls.
 */
public class PersoninfoRepository {

    private static final PersoninfoRepository INSTANCE = new PersoninfoRepository();

    private PersoninfoRepository() {
    }

    public static PersoninfoRepository getInstance() {
        return INSTANCE;
    }

    /** The hrpi_pernontsprop row behind a personinfo page, or null. */
    public DynamicObject getPerNonInfo(long pkId, String selectFields) {
        // Looks the row up by primary key, not by person, so pkId must be the id of the
        // hrpi_pernontsprop row itself.
        return new HRBaseServiceHelper("hrpi_pernontsprop").queryOne(selectFields, pkId);
    }

    /**
     * Finds the region row by person id through getByPersonId.
     */
    public DynamicObject getPerregionByPersonid(long personId, String selectFields) {
        return getByPersonId("hrpi_perregion", selectFields, personId);
    }

    public DynamicObject getPerregionByPersonid(long personId) {
        return getPerregionByPersonid(personId, "");
    }

    /**
     * Finds the property row by person id through getByPersonId.
     */
    public DynamicObject getPertspropByPersonid(long personId, String selectFields) {
        return getByPersonId("hrpi_pertsprop", selectFields, personId);
    }

    public DynamicObject getPertspropByPersonid(long personId) {
        return getPertspropByPersonid(personId, "");
    }

    public DynamicObject getPersonById(long personId, String selectFields) {
        return new HRBaseServiceHelper("hrpi_person").queryOne(selectFields, personId);
    }

    public DynamicObject getPersonById(long personId) {
        return getPersonById(personId, "");
    }

    /** The person's row of the entity, or null. */
    private DynamicObject getByPersonId(String entityName, String selectFields, long personId) {
        // Filters on person.id alone, without the iscurrentversion and datastatus conditions that
        // the list methods add, so the row it returns is not limited to the current effective
        // version.
        return new HRBaseServiceHelper(entityName).queryOne(selectFields,
                new QFilter[]{new QFilter("person.id", "=", personId)});
    }

    /**
     * Unlike the single-person lookups, this returns only current effective rows, through
     * listCurrentByPersonIds.
     */
    public DynamicObject[] listPertspropByPersonIds(List<Long> personIds) {
        return listCurrentByPersonIds("hrpi_pertsprop", personIds);
    }

    public DynamicObject[] listPerregionByPersonIds(List<Long> personIds) {
        return listCurrentByPersonIds("hrpi_perregion", personIds);
    }

    public DynamicObject[] listPersonByIds(List<Long> personIds) {
        // Matches person ids directly and has no current-version or data-status condition, unlike
        // the two other list methods.
        return new HRBaseServiceHelper("hrpi_person").query(new QFilter[]{new QFilter("id", "in", personIds)});
    }

    /** The current effective rows of the entity that belong to the persons. */
    private DynamicObject[] listCurrentByPersonIds(String entityName, List<Long> personIds) {
        // The three filters in the array are combined with AND, so a row must belong to one of the
        // persons, be the current version and have datastatus "1".
        return new HRBaseServiceHelper(entityName).query(new QFilter[]{new QFilter("person.id", "in", personIds),
                new QFilter("iscurrentversion", "=", Boolean.TRUE), new QFilter("datastatus", "=", "1")});
    }
}
