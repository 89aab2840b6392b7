/*
 * Checks that afterQueryData fills the hspm_personinfo row of an exported record with field values
 * from the hrpi_pertsprop, hrpi_perregion and hrpi_person rows stored under the same key. One
 * export record is built, keyed by entity name, each entity holding one row under key 1.
 */
package kd.hr.hspm.opplugin.infoclassify.personinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.expt.common.plugin.AfterQueryDataEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PersoninfoHRExportPluginTest {

    /**
     * Puts a single row under key 1 for the entity, with one field set, and returns it so the test
     * can read the merged values.
     */
    private static DynamicObject row(Map<String, Map<Object, DynamicObject>> exportRow, String entity,
            String field, String value) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        row.set(field, value);
        exportRow.put(entity, Collections.singletonMap(1L, row));
        return row;
    }

    @Test
    void exportedRowIsMergedFromTheThreeEntities() {
        Map<String, Map<Object, DynamicObject>> exportRow = new LinkedHashMap<>();
        // The name starts empty, so the value shown afterwards can only have come from
        // hrpi_person.
        DynamicObject info = row(exportRow, "hspm_personinfo", "name", "");
        row(exportRow, "hrpi_pertsprop", "marriagestatus", "已婚");
        row(exportRow, "hrpi_perregion", "nationality", "中国");
        row(exportRow, "hrpi_person", "name", "张三");
        // One export record, holding all four entities, is passed to the plugin.
        new PersoninfoHRExportPlugin().afterQueryData(new AfterQueryDataEventArgs(Collections.singletonList(exportRow)));
        assertEquals("已婚", info.getString("marriagestatus"));
        assertEquals("中国", info.getString("nationality"));
        assertEquals("张三", info.getString("name"));
    }
}
