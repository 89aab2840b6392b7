// Stand-in for the HR export framework's plug-in base.
package kd.hr.expt.common.plugin;

public class HRExportPlugin {
}
