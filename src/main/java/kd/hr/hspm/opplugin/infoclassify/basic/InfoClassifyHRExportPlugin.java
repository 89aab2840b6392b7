/*
 * Base HR export plug-in for the info-classify pages: an empty afterQueryData hook that subclasses
 * override.
 */
package kd.hr.hspm.opplugin.infoclassify.basic;

import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.expt.common.plugin.HRExportPlugin;

public class InfoClassifyHRExportPlugin extends HRExportPlugin {

    public void afterQueryData(AfterQueryDataEventArgs args) {
    }
}
