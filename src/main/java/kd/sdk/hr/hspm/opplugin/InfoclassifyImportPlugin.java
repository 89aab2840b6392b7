/*
 * Base Excel import plug-in for the info-classify pages: each page supplies its import defaults,
 * and the override-field list is built from a map of field keys to display names.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;

public abstract class InfoclassifyImportPlugin extends BatchImportPlugin {

    public abstract String getDefaultImportType();

    public abstract List<String> getDefaultLockUIs();

    public abstract List<ComboItem> getOverrideFieldsConfig();

    public abstract String getDefaultKeyFields();

    public abstract String getBillFormId();

    protected List<ComboItem> getOverrideFieldsConfig(Map<String, LocaleString> itemMap) {
        return Collections.emptyList();
    }
}
