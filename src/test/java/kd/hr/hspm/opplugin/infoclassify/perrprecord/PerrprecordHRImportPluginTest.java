/*
 * Checks that getEffectPersonList keeps the persons whose range from bsed to bsled covers today,
 * in input order. Five persons cover a running range, a range that begins and ends today, open
 * dates, a future start and a past end.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerrprecordHRImportPluginTest {
    /**
     * Milliseconds in a day, used to shift dates by whole days.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static DynamicObject person(String number, Date bsed, Date bsled) {
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        person.set("number", number);
        person.set("bsed", bsed);
        person.set("bsled", bsled);
        return person;
    }

    @Test
    void keepsOnlyThePersonsEffectiveToday() {
        long now = System.currentTimeMillis();
        // A range that starts and ends today is kept, and null dates do not exclude a person; the
        // future and ended persons are dropped.
        DynamicObject[] persons = {
                person("running", new Date(now - DAY), new Date(now + 300 * DAY)),
                person("starts today, ends today", new Date(now), new Date(now)),
                person("open", null, null),
                person("future", new Date(now + DAY), new Date(now + 300 * DAY)),
                person("ended", new Date(now - 300 * DAY), new Date(now - DAY))};
        List<DynamicObject> effective = new PerrprecordHRImportPlugin().getEffectPersonList(persons);
        assertEquals("[running, starts today, ends today, open]",
                effective.stream().map(p -> p.getString("number")).collect(Collectors.toList()).toString());
    }
}
