/*
 * Checks both hooks of the person-info import plugin against stored rows. Before loading, a filter
 * on person number 1001 must become a filter on the id of the person whose bsed has already
 * passed, even though a second person with that number takes effect tomorrow. After loading, a
 * record that holds only person_id must be filled from the person's current related rows and from
 * the person's name.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.impt.common.plugin.AfterLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;

class PersoninfoHRImportPluginTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to put bsed one day before or
     * after now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeEach
    void reset() {
        HRBaseServiceHelper.reset();
    }

    /**
     * Stores a current person with datastatus 1 and initstatus 2 whose bsed is now plus
     * bsedFromNow (negative for the past), and returns the generated id.
     */
    private static long person(String number, String name, long bsedFromNow) {
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        person.set("number", number);
        person.set("name", name);
        person.set("iscurrentversion", true);
        person.set("datastatus", "1");
        person.set("initstatus", "2");
        person.set("bsed", new Date(System.currentTimeMillis() + bsedFromNow));
        return new HRBaseServiceHelper("hrpi_person").saveOne(person).getLong("id");
    }

    /**
     * Stores one row of the entity for the person with a single field set, marked current or not
     * by the flag.
     */
    private static void row(String entity, long personId, String field, String value, boolean current) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        row.set("person_id", personId);
        row.set(field, value);
        row.set("iscurrentversion", current);
        row.set("datastatus", "1");
        new HRBaseServiceHelper(entity).saveOne(row);
    }

    @Test
    void numberFilterBecomesIdAndLoadedRowIsFilled() {
        long personId = person("1001", "张三", -DAY);
        // Same number but bsed tomorrow, so the rewritten filter must not pick this id.
        person("1001", "张三（未生效）", DAY);
        // the non-current row comes first: only current rows may fill the record
        row("hrpi_pertsprop", personId, "marriagestatus", "未婚", false);
        row("hrpi_pertsprop", personId, "marriagestatus", "已婚", true);
        row("hrpi_perregion", personId, "nationality", "中国", true);
        PersoninfoHRImportPlugin plugin = new PersoninfoHRImportPlugin();

        List<QFilter> filters = new ArrayList<>(Arrays.asList(new QFilter("person.number", "=", "1001"),
                new QFilter("datastatus", "=", "1")));
        plugin.beforeLoadEntity(new BeforeLoadEntityEventArgs(filters));
        // The number filter is rewritten in place at index 0, while the unrelated datastatus
        // filter stays at index 1.
        assertEquals("person.id", filters.get(0).getProperty());
        assertEquals(personId, filters.get(0).getValue());
        assertEquals("datastatus", filters.get(1).getProperty());

        DynamicObject info = new HRBaseServiceHelper("hspm_personinfo").generateEmptyDynamicObject();
        info.set("person_id", personId);
        // Only person_id is set on the record; the name must come from the person that is already
        // effective, not from the one that takes effect tomorrow.
        plugin.afterLoadEntity(new AfterLoadEntityEventArgs(Collections.singletonList(new DynamicObject[]{info})));
        assertEquals("已婚", info.getString("marriagestatus"));
        assertEquals("中国", info.getString("nationality"));
        assertEquals("张三", info.getString("name"));
    }
}
