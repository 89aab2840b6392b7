// Stand-in for the host's batch-import plug-in base.
package kd.bos.form.plugin.impt;

public class BatchImportPlugin {
}
