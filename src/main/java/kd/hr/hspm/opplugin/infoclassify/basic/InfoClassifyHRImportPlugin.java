/*
 * Base HR import plug-in for the info-classify pages: empty load hooks that subclasses override,
 * and getEffectPersonList, which narrows persons to the effective ones.
 */
package kd.hr.hspm.opplugin.infoclassify.basic;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.impt.common.plugin.AfterLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

public class InfoClassifyHRImportPlugin extends HRImportPlugin {

    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
    }

    public void afterLoadEntity(AfterLoadEntityEventArgs args) {
    }

    /** The persons whose version is effective today: bsed not after today, bsled not before (an empty date sets no bound). */
    public List<DynamicObject> getEffectPersonList(DynamicObject[] personDyns) {
        Date today = new Date();
        return Arrays.stream(personDyns).filter(person -> {
            Date bsed = person.getDate("bsed");
            Date bsled = person.getDate("bsled");
            return (bsed == null || !HRDateTimeUtils.dayBefore(today, bsed))
                    && (bsled == null || !HRDateTimeUtils.dayBefore(bsled, today));
        }).collect(Collectors.toList());
    }
}
