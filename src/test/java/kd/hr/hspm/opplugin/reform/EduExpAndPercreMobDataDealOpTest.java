/*
 * Tests the mobile save, abandon and delete operations for education records and credentials, each
 * run through the real operation with one data-deal plugin on a page row bound to the person
 * stored in setUp. The rules checked are how the highest-degree and main flags move between a
 * person's rows, how a row waiting for approval is kept as temporary with datastatus -3, and which
 * deletes and duplicate credentials are refused.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class EduExpAndPercreMobDataDealOpTest {
    /**
     * Id of the person stored in setUp; every page and stored row below belongs to it.
     */
    private long person;

    @BeforeEach
    void setUp() {
        // Both helpers are reset so that rows, and attachments keyed by row id, from another test
        // cannot show up in all(...) or getAttachments.
        HRBaseServiceHelper.reset();
        AttachmentServiceHelper.reset();
        person = store("hrpi_person", "name", "张三").getLong("id");
    }

    /**
     * A page row as opened for the person. The given field/value pairs are set first, then person,
     * datastatus 1 and the current flag are set over them.
     */
    private DynamicObject newPage(String page, Object... values) {
        DynamicObject row = row(page, values);
        row.set("person", person);
        row.set("datastatus", "1");
        row.set("iscurrentversion", Boolean.TRUE);
        return row;
    }

    /**
     * A credential page row. The main argument only sets ismajor on the page; the save may still
     * make the row main, as the tests of a lone credential show.
     */
    private DynamicObject credential(long type, String number, boolean main) {
        return newPage("hspm_percre_pref", "credentialstype", type, "number", number, "ismajor", main);
    }

    @Test
    void newEducationWaitingForApprovalIsTemporaryAndKeepsTheHighestDegree() {
        long old = store("hrpi_pereduexp", "person", person, "ishighestdegree", "1").getLong("id");
        DynamicObject page = newPage("hspm_pereduexp_pref", "school", "大学", "ishighestdegree", "1");

        // With needapproval=true, the new row must be stored as temporary and must not take the
        // flag from the stored highest degree.
        assertTrue(run("saveandaddcert", page, option("needapproval", "true"), new EduExpMobDataDealOp()).isSuccess());

        // The save writes the new row's id back into the page, which is how the stored row is
        // found below.
        assertNotEquals(0L, page.getLong("id"));
        assertEquals("-3", load("hrpi_pereduexp", page.getLong("id")).getString("datastatus"));
        assertTrue(load("hrpi_pereduexp", old).getBoolean("ishighestdegree"));
    }

    @Test
    void newHighestEducationTakesTheFlagFromTheOldOne() {
        long old = store("hrpi_pereduexp", "person", person, "ishighestdegree", "1").getLong("id");
        DynamicObject page = newPage("hspm_pereduexp_pref", "school", "大学", "ishighestdegree", "1");

        assertTrue(run("saveandaddcert", page, option(), new EduExpMobDataDealOp()).isSuccess());

        // Without approval, the flag moves: the old row loses it and the new row has it, so the
        // person keeps one highest degree.
        assertFalse(load("hrpi_pereduexp", old).getBoolean("ishighestdegree"));
        assertTrue(load("hrpi_pereduexp", page.getLong("id")).getBoolean("ishighestdegree"));
    }

    @Test
    void abandonRemovesTheTemporaryCertificatesOnly() {
        DynamicObject edu = store("hrpi_pereduexp", "person", person, "school", "大学");
        // store() keeps an explicit datastatus, so this cert stays at -3 and gets no current flag,
        // while the next cert gets datastatus 1.
        long temp = store("hrpi_pereduexpcert", "pereduexp", edu.getLong("id"), "datastatus", "-3").getLong("id");
        long kept = store("hrpi_pereduexpcert", "pereduexp", edu.getLong("id")).getLong("id");
        // One attachment per cert, with uid "u" plus the cert id, to show that attachments go only
        // with the row that abandon removes.
        for (long cert : new long[]{temp, kept}) {
            AttachmentServiceHelper.upload("hrpi_pereduexpcert", cert, "attachmentpanel",
                    Collections.singletonList(Collections.singletonMap("uid", "u" + cert)));
        }

        // Abandon runs on the education page, not on a cert, and still reaches that education's
        // certs.
        assertTrue(run("abandonhspm", pageOf("hspm_pereduexp_pref", edu), option(), new EduExpMobDataDealOp())
                .isSuccess());

        assertNull(load("hrpi_pereduexpcert", temp));
        assertEquals(kept, all("hrpi_pereduexpcert")[0].getLong("id"));
        assertTrue(AttachmentServiceHelper.getAttachments("hrpi_pereduexpcert", temp, "attachmentpanel").isEmpty());
        assertEquals(1, AttachmentServiceHelper.getAttachments("hrpi_pereduexpcert", kept, "attachmentpanel").size());
    }

    @Test
    void newMainCredentialTakesTheFlagFromTheOldOne() {
        long old = store("hrpi_percre", "person", person, "credentialstype", 1010L, "number", "110101199003070011",
                "ismajor", true).getLong("id");
        DynamicObject page = credential(1020L, "E100", true);

        OperationResult result = run("savehspm", page, option(), new PercreMobDataDealOp());

        // On failure the result message is shown as the assertion text.
        assertTrue(result.isSuccess(), result.getMessage());
        assertFalse(load("hrpi_percre", old).getBoolean("ismajor"));
        assertTrue(load("hrpi_percre", page.getLong("id")).getBoolean("ismajor"));
    }

    @Test
    void editedCredentialBecomingMainClearsTheOldMain() {
        long old = store("hrpi_percre", "person", person, "credentialstype", 1020L, "number", "E100", "ismajor", true)
                .getLong("id");
        // Editing an existing non-main row: the page carries the stored id, so the save updates
        // that row instead of adding one.
        DynamicObject page = pageOf("hspm_percre_pref",
                store("hrpi_percre", "person", person, "credentialstype", 1030L, "number", "T200"));
        page.set("ismajor", true);

        assertTrue(run("savehspm", page, option(), new PercreMobDataDealOp()).isSuccess());

        assertFalse(load("hrpi_percre", old).getBoolean("ismajor"));
        assertTrue(load("hrpi_percre", page.getLong("id")).getBoolean("ismajor"));
    }

    @Test
    void firstCredentialBesideATemporaryMainBecomesMain() {
        // This main credential is only temporary (-3), so it does not count as a main, and the new
        // non-main page below is made main.
        store("hrpi_percre", "person", person, "credentialstype", 1020L, "number", "E100", "ismajor", true,
                "datastatus", "-3");
        DynamicObject page = credential(1030L, "T200", false);

        assertTrue(run("savehspm", page, option(), new PercreMobDataDealOp()).isSuccess());

        assertTrue(load("hrpi_percre", page.getLong("id")).getBoolean("ismajor"));
    }

    @Test
    void mainCredentialCannotBeDeletedUnlessTemporary() {
        DynamicObject main = store("hrpi_percre", "person", person, "credentialstype", 1020L, "number", "E100",
                "ismajor", true);
        DynamicObject temp = store("hrpi_percre", "person", person, "credentialstype", 1030L, "number", "T200",
                "ismajor", true, "datastatus", "-3");

        // Deleting the effective main credential is refused with the main-credential message.
        OperationResult refused = run("deletehspm", pageOf("hspm_percre_pref", main), option(), new PercreMobDataDealOp());
        assertFalse(refused.isSuccess());
        assertEquals("主证件不可删除。", refused.getMessage());
        // The temporary main can be deleted, after which only the effective main remains.
        assertTrue(run("deletehspm", pageOf("hspm_percre_pref", temp), option(), new PercreMobDataDealOp()).isSuccess());
        assertEquals(main.getLong("id"), all("hrpi_percre")[0].getLong("id"));
        assertEquals(1, all("hrpi_percre").length);
    }

    @Test
    void theOnlyCredentialEnteredOnThePageBecomesMainAndCannotBeDeleted() {
        DynamicObject page = credential(1050L, "P300", false);
        assertTrue(run("savehspm", page, option(), new PercreMobDataDealOp()).isSuccess());

        // The page is built from the stored row, so it carries the ismajor value that the save
        // set.
        OperationResult refused = run("deletehspm", pageOf("hspm_percre_pref", load("hrpi_percre", page.getLong("id"))),
                option(), new PercreMobDataDealOp());

        assertEquals("主证件不可删除。", refused.getMessage());
        assertEquals(1, all("hrpi_percre").length);
    }

    @Test
    void saveRefusesASecondIdCardOfThePerson() {
        store("hrpi_percre", "person", person, "credentialstype", 1010L, "number", "110101199003070011");

        // A second credential of type 1010 with a different number is refused with the
        // duplicate-type message, and nothing is stored.
        OperationResult second = run("savehspm", credential(1010L, "110101198512310023", false), option(),
                new PercreMobDataDealOp());

        assertEquals("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。", second.getMessage());
        assertEquals(1, all("hrpi_percre").length);
    }
}
