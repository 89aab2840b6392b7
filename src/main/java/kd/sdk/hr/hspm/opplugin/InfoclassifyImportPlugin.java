/*
 * Base Excel import plug-in for the info-classify pages: each page supplies its import defaults,
 * and the override-field list is built from a map of field keys to display names.
 */
package kd.sdk.hr.hspm.opplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.form.field.ComboItem;
import kd.bos.form.plugin.impt.BatchImportPlugin;

public abstract class InfoclassifyImportPlugin extends BatchImportPlugin {

    public abstract String getDefaultImportType();

    public abstract List<String> getDefaultLockUIs();

    public abstract List<ComboItem> getOverrideFieldsConfig();

    public abstract String getDefaultKeyFields();

    public abstract String getBillFormId();

    /** One item a field key; its caption is the given label, else the field's display name on the bill form. */
    protected List<ComboItem> getOverrideFieldsConfig(Map<String, LocaleString> itemMap) {
        EntityType billType = EntityMetadataCache.getDataEntityType(getBillFormId());
        List<ComboItem> items = new ArrayList<>(itemMap.size());
        itemMap.forEach((fieldKey, label) -> items.add(new ComboItem(
                label != null ? label : billType.getProperty(fieldKey).getDisplayName(), fieldKey)));
        return items;
    }
}
