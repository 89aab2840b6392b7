/*
 * Checks the import defaults that PerrprecordImportPlugin supplies, and the override-field items
 * that the base class builds from its map of field keys to labels.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import kd.bos.form.field.ComboItem;

class PerrprecordImportPluginTest {

    @Test
    void settingsComeFromThePageRegistryAndTheBillSchema() {
        PerrprecordImportPlugin plugin = new PerrprecordImportPlugin();
        assertEquals("new", plugin.getDefaultImportType());
        // The import-type control is the only UI that is locked.
        assertEquals(Collections.singletonList("importtype"), plugin.getDefaultLockUIs());
        assertEquals("boid,person", plugin.getDefaultKeyFields());
        assertEquals("hspm_perrprecord", plugin.getBillFormId());
        // A TreeMap sorts by field key, so the string comparison below does not depend on the
        // order of the items.
        Map<String, String> captions = new TreeMap<>();
        for (ComboItem item : plugin.getOverrideFieldsConfig()) {
            captions.put(item.getValue(), item.getCaption().getLocaleValue());
        }
        // boid has no label of its own: its caption is the field's display name on the bill form
        assertEquals("{boid=业务ID, person=工号}", captions.toString());
    }
}
