// Stand-in for the HR import framework's plug-in base.
package kd.hr.impt.common.plugin;

public class HRImportPlugin {
}
