/*
 * Tests the mobile savehspm and deletehspm operations on other page kinds, each run through the
 * operation with one data-deal plugin. A one-row page updates the stored row in place. A multi-row
 * page adds a row bound to the person named by the personid option and deletes it with its
 * attachments. The basic-info page spreads its fields over the person and three property entities,
 * and a record waiting for approval stays temporary when it is edited. A last test reads the
 * certificate tab that PerEduExpCertMobDataDealOp picks from a file-view configuration.
 */
package kd.hr.hspm.opplugin.reform;

import static kd.hr.hspm.opplugin.reform.MobTestData.all;
import static kd.hr.hspm.opplugin.reform.MobTestData.load;
import static kd.hr.hspm.opplugin.reform.MobTestData.option;
import static kd.hr.hspm.opplugin.reform.MobTestData.pageOf;
import static kd.hr.hspm.opplugin.reform.MobTestData.row;
import static kd.hr.hspm.opplugin.reform.MobTestData.run;
import static kd.hr.hspm.opplugin.reform.MobTestData.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class MobDataDealOpTest {
    /**
     * Id of the person stored in setUp.
     */
    private long person;

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.reset();
        AttachmentServiceHelper.reset();
        person = store("hrpi_person", "name", "张三").getLong("id");
    }

    @Test
    void singleLineSaveUpdatesTheStoredRow() {
        // The date starts at epoch 0, and the page sets it to 86,400,000 ms, one day later, so the
        // update is visible.
        DynamicObject stored = store("hrpi_perserlen", "person", person, "beginservicedate", new Date(0L));
        DynamicObject page = pageOf("hspm_perserlen_pref", stored);
        Date begin = new Date(86_400_000L);
        page.set("beginservicedate", begin);

        OperationResult result = run("savehspm", page, option(), new PerserlenMobDataDealOp());

        assertTrue(result.isSuccess(), result.getMessage());
        // A row count of 1 shows the save updated the stored row instead of adding a second one.
        assertEquals(1, all("hrpi_perserlen").length);
        assertEquals(begin, load("hrpi_perserlen", stored.getLong("id")).getDate("beginservicedate"));
    }

    @Test
    void multiLineRowIsAddedForThePersonAndDeletedWithItsAttachments() {
        // This page row has no person; the personid option is what binds the new family member to
        // the person, as the person.id check below shows.
        DynamicObject page = row("hspm_familymember_pref", "name", "李四", "relation", "父亲");

        assertTrue(run("savehspm", page, option("personid", String.valueOf(person)), new FamilyMemberMobDataDealOp())
                .isSuccess());
        long id = page.getLong("id");
        assertEquals(person, load("hrpi_familymember", id).getLong("person.id"));
        // The attachment is keyed by entity, row id and panel, the same key used to check it after
        // the delete.
        AttachmentServiceHelper.upload("hrpi_familymember", id, "attachmentpanel",
                Collections.singletonList(Collections.singletonMap("uid", "u1")));

        assertTrue(run("deletehspm", pageOf("hspm_familymember_pref", load("hrpi_familymember", id)), option(),
                new FamilyMemberMobDataDealOp()).isSuccess());
        assertEquals(0, all("hrpi_familymember").length);
        assertTrue(AttachmentServiceHelper.getAttachments("hrpi_familymember", id, "attachmentpanel").isEmpty());
    }

    @Test
    void basicInfoSaveReachesRegionPropertiesAndPersonCreatingTheMissingRegion() {
        DynamicObject personinfo = store("hrpi_pernontsprop", "person", person, "name", "张三");
        DynamicObject pertsprop = store("hrpi_pertsprop", "person", person, "marriagestatus", "未婚");
        long personBoid = load("hrpi_person", person).getLong("boid");
        // The page copies the pernontsprop row, including its id and boid; the fields set on it
        // must reach three further entities.
        DynamicObject page = pageOf("hspm_baseinfo_pref", personinfo);
        page.set("name", "张三丰");
        page.set("marriagestatus", "已婚");
        page.set("nationality", "中国");

        OperationResult result = run("savehspm", page, option("personid", String.valueOf(person)),
                new BaseInfoMobDataDealOp());

        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals("张三丰", load("hrpi_person", person).getString("name"));
        // The person's boid stays the same across the save.
        assertEquals(personBoid, load("hrpi_person", person).getLong("boid"));
        assertEquals("已婚", load("hrpi_pertsprop", pertsprop.getLong("id")).getString("marriagestatus"));
        // No perregion row existed before the save; the save creates exactly one for the person,
        // holding the nationality.
        DynamicObject[] regions = all("hrpi_perregion");
        assertEquals(1, regions.length);
        assertEquals(person, regions[0].getLong("person.id"));
        assertEquals("中国", regions[0].getString("nationality"));
        DynamicObject[] personinfos = all("hrpi_pernontsprop");
        assertEquals(1, personinfos.length);
        assertEquals("张三丰", personinfos[0].getString("name"));
        // Still one row with the same boid, so the pernontsprop row was updated in place.
        assertEquals(personinfo.getLong("boid"), personinfos[0].getLong("boid"));
    }

    @Test
    void newRecordWaitingForApprovalIsStoredAndEditedAsTemporary() {
        DynamicObject page = row("hspm_familymember_pref", "name", "李四");
        assertTrue(run("savehspm", page, option("personid", String.valueOf(person), "needapproval", "true"),
                new FamilyMemberMobDataDealOp()).isSuccess());
        DynamicObject temp = load("hrpi_familymember", page.getLong("id"));
        assertEquals("-3", temp.getString("datastatus"));

        DynamicObject edit = pageOf("hspm_familymember_pref", temp);
        edit.set("relation", "母亲");
        // The edit runs without needapproval, yet the row stays at -3 and no second row appears.
        assertTrue(run("savehspm", edit, option(), new FamilyMemberMobDataDealOp()).isSuccess());
        DynamicObject[] rows = all("hrpi_familymember");
        assertEquals(1, rows.length);
        assertEquals("母亲", rows[0].getString("relation"));
        assertEquals("-3", rows[0].getString("datastatus"));
    }

    @Test
    void certificateTabComesFromTheFileViewConfiguration() {
        DynamicObject config = row("hspm_fileviewconfig", "number", "mob");
        config.getDynamicObjectCollection("mainentry").addNew().set("pagenumber", "hspm_percre_pref");
        config.getDynamicObjectCollection("mainentry").addNew().set("pagenumber", "hspm_pereduexp_pref");
        long configId = new HRBaseServiceHelper("hspm_fileviewconfig").saveOne(config).getLong("id");

        // Of the two mainentry rows, the tab list picks the hspm_pereduexp_pref one; an id one
        // past the stored config gives an empty map.
        assertEquals("hspm_pereduexp_pref", tabList(configId).get("pagenumber"));
        assertTrue(tabList(configId + 1).isEmpty());
    }

    /**
     * Only the option matters here: cnfid names the config, the first argument is null and the
     * result is a fresh one, because getTabList is called directly and no operation runs.
     */
    private static Map<String, Object> tabList(long configId) {
        PerEduExpCertMobDataDealOp op = new PerEduExpCertMobDataDealOp();
        op.setContext(null, option("cnfid", String.valueOf(configId)), new OperationResult());
        return op.getTabList();
    }
}
