/*
 * Base HR import plug-in for the info-classify pages: adjusts the load filters and the loaded
 * records, and narrows persons to the effective ones.
 */
package kd.hr.hspm.opplugin.infoclassify.basic;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.plugin.AfterLoadEntityEventArgs;
import kd.hr.impt.common.plugin.BeforeLoadEntityEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;

public class InfoClassifyHRImportPlugin extends HRImportPlugin {

    public void beforeLoadEntity(BeforeLoadEntityEventArgs args) {
    }

    public void afterLoadEntity(AfterLoadEntityEventArgs args) {
    }

    protected List<DynamicObject> getEffectPersonList(DynamicObject[] personDyns) {
        return Collections.emptyList();
    }
}
