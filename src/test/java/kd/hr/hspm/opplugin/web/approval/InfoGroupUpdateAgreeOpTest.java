/*
 * Tests the agree operation on an approval bill whose entry rows each name an entity, a row id, a
 * field, a field type and a new value, run with the validator and then the operation plugin.
 * Agreeing must write typed values, confirm rows flagged isnew and remove rows flagged isdel. It
 * must keep one highest degree and one main credential per person, decided by modification or
 * creation time, and copy non-time-sequenced property changes to the person, file and
 * service-length rows. An unknown field type or row id fails the operation. The bill built in
 * setUp is filled by change(), then saved and run by agree().
 */
package kd.hr.hspm.opplugin.web.approval;

import static kd.sdk.hr.hspm.common.enums.FieldTypeEnum.BOOLEAN;
import static kd.sdk.hr.hspm.common.enums.FieldTypeEnum.COMBO;
import static kd.sdk.hr.hspm.common.enums.FieldTypeEnum.DATE;
import static kd.sdk.hr.hspm.common.enums.FieldTypeEnum.LONG;
import static kd.sdk.hr.hspm.common.enums.FieldTypeEnum.TEXT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.multiviewconfig.validator.InfoGroupUpdateAgreeValidator;
import kd.hr.hspm.opplugin.reform.EduExpMobDataDealOp;

class InfoGroupUpdateAgreeOpTest {
    private long personId;
    private DynamicObject bill;

    /**
     * Saves a row with exactly the given fields and no defaults, so callers can store temporary or
     * unbound rows.
     */
    private static DynamicObject store(String entity, Object... values) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return helper.saveOne(row);
    }

    /** A current, effective record of the person. */
    private DynamicObject record(String entity, Object... values) {
        // The row is saved twice: first bare, then again after person, the current flag and
        // datastatus 1 are set on it, and the second save's row is returned.
        DynamicObject row = store(entity, values);
        row.set("person", personId);
        row.set("iscurrentversion", true);
        row.set("datastatus", "1");
        return new HRBaseServiceHelper(entity).saveOne(row);
    }

    private static DynamicObject load(String entity, DynamicObject row) {
        // Reads by primary key; the tests expect null once a row has been deleted.
        return new HRBaseServiceHelper(entity).queryOne(row.getPkValue());
    }

    /**
     * Adds one entry row to the bill and returns it, so callers can also set isnew or isdel on it.
     */
    private DynamicObject change(String entity, Object dataId, String field, String type, String value) {
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("entityname", entity);
        row.set("dataid", dataId);
        row.set("fieldname", field);
        row.set("fieldtype", type);
        row.set("newvalue", value);
        return row;
    }

    private OperationResult agree() {
        // The bill is saved before each run, including the reruns in the last test.
        DynamicObject stored = new HRBaseServiceHelper("hspm_infoapproval").saveOne(bill);
        return OperationServiceHelper.executeOperate("agree", "hspm_infoapproval", new DynamicObject[]{stored},
                OperateOption.create(), new InfoGroupUpdateAgreeValidator(), new InfoGroupUpdateAgreeOp());
    }

    /** Lets the clock move on, so that the next save has a later creation and modification time. */
    private static void pause() {
        try {
            // Five milliseconds are enough here for the rows saved before and after to differ in
            // time, which the latest-wins tests depend on.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    private DynamicObject education(String school, String highest) {
        DynamicObject page = new HRBaseServiceHelper("hspm_pereduexp_pref").generateEmptyDynamicObject();
        page.set("person", personId);
        page.set("school", school);
        page.set("ishighestdegree", highest);
        // Saved through the mobile education operation, so the row gets that operation's
        // highest-degree handling, then a pause so the next education is created later.
        assertTrue(OperationServiceHelper.executeOperate("savehspm", "hspm_pereduexp_pref", new DynamicObject[]{page},
                OperateOption.create(), new EduExpMobDataDealOp()).isSuccess());
        pause();
        // The page's primary key after the save is the id of the stored education row.
        return new HRBaseServiceHelper("hrpi_pereduexp").queryOne(page.getPkValue());
    }

    @BeforeEach
    void setUp() {
        HRBaseServiceHelper.reset();
        AttachmentServiceHelper.reset();
        personId = store("hrpi_person", "name", "张三", "iscurrentversion", true, "datastatus", "1").getLong("id");
        bill = new HRBaseServiceHelper("hspm_infoapproval").generateEmptyDynamicObject();
        bill.set("billno", "XXBG-0001");
        bill.set("person", personId);
        // Creator 7 and the bill number are set only on this first bill; a test that rebuilds the
        // bill sets only the person.
        bill.set("creator", 7L);
    }

    @Test
    void agreeingAppliesTheChangesAddsAndDeletesOfTheBill() {
        DynamicObject edu = record("hrpi_pereduexp", "school", "旧学校", "ishighestdegree", "1");
        // Stored with store(), not record(), so it is a temporary row at -3 without the current
        // flag, waiting to be confirmed by isnew.
        DynamicObject newEdu = store("hrpi_pereduexp", "person", personId, "school", "新学校", "ishighestdegree", "0",
                "datastatus", "-3");
        DynamicObject cert = record("hrpi_pereduexpcert", "pereduexp", edu.getPkValue());
        // A time in milliseconds since the epoch, sent as a string because a DATE change carries
        // its value that way.
        long graduated = 1656604800000L;
        change("hrpi_pereduexp", edu.getPkValue(), "school", TEXT.getType(), "北京大学");
        change("hrpi_pereduexp", edu.getPkValue(), "graduatedate", DATE.getType(), String.valueOf(graduated));
        change("hrpi_pereduexp", newEdu.getPkValue(), "school", TEXT.getType(), "新学校").set("isnew", true);
        // A delete names the row through the id field with a null value; isdel is what removes it.
        change("hrpi_pereduexpcert", cert.getPkValue(), "id", LONG.getType(), null).set("isdel", true);

        OperationResult result = agree();

        assertTrue(result.isSuccess(), result.getMessage());
        DynamicObject changed = load("hrpi_pereduexp", edu);
        assertEquals("北京大学", changed.getString("school"));
        assertEquals(graduated, changed.getDate("graduatedate").getTime());
        // The untouched highest-degree flag of the changed row stays at 1.
        assertEquals("1", changed.getString("ishighestdegree"));
        // isnew turns the temporary row effective: datastatus goes from -3 to 1.
        assertEquals("1", load("hrpi_pereduexp", newEdu).getString("datastatus"));
        assertNull(load("hrpi_pereduexpcert", cert));
    }

    @Test
    void onlyTheLatestModifiedOfTwoNewHighestDegreesAndMainCredentialsRemains() {
        DynamicObject edu0 = record("hrpi_pereduexp", "ishighestdegree", "1");
        DynamicObject cre0 = record("hrpi_percre", "ismajor", true, "credentialstype", 1010L);
        DynamicObject edu1 = record("hrpi_pereduexp", "ishighestdegree", "0");
        DynamicObject cre2 = record("hrpi_percre", "ismajor", false, "credentialstype", 1030L);
        // Rows saved after this pause (edu2, cre1) have a later time than edu1 and cre2.
        pause();
        DynamicObject edu2 = record("hrpi_pereduexp", "ishighestdegree", "0");
        DynamicObject cre1 = record("hrpi_percre", "ismajor", false, "credentialstype", 1020L);
        change("hrpi_pereduexp", edu1.getPkValue(), "ishighestdegree", COMBO.getType(), "1");
        change("hrpi_pereduexp", edu2.getPkValue(), "ishighestdegree", COMBO.getType(), "1");
        // cre1 is listed before cre2, so the winner below is decided by time and not by the order
        // of the entry rows.
        change("hrpi_percre", cre1.getPkValue(), "ismajor", BOOLEAN.getType(), "true");
        change("hrpi_percre", cre2.getPkValue(), "ismajor", BOOLEAN.getType(), "true");

        OperationResult result = agree();

        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals("0", load("hrpi_pereduexp", edu0).getString("ishighestdegree"));
        assertEquals("0", load("hrpi_pereduexp", edu1).getString("ishighestdegree"));
        // edu2, modified after the pause, keeps the flag, while edu1, also set to 1, and the old
        // holder edu0 are cleared.
        assertEquals("1", load("hrpi_pereduexp", edu2).getString("ishighestdegree"));
        assertFalse(load("hrpi_percre", cre0).getBoolean("ismajor"));
        assertTrue(load("hrpi_percre", cre1).getBoolean("ismajor"));
        // The same rule holds for credentials: cre1 is later and stays main, and both cre0 and
        // cre2 lose the flag.
        assertFalse(load("hrpi_percre", cre2).getBoolean("ismajor"));
    }

    @Test
    void afterTheHighestDegreeIsDeletedTheLatestCreatedEducationTakesItWhenOthersChange() {
        DynamicObject a = education("甲大学", "0");
        DynamicObject b = education("乙大学", "1");
        DynamicObject c = education("丙大学", "0");
        // The first bill deletes b, the current highest degree.
        change("hrpi_pereduexp", b.getPkValue(), "id", LONG.getType(), null).set("isdel", true);
        assertTrue(agree().isSuccess());

        // A fresh bill, so the second agree carries only the two school changes.
        bill = new HRBaseServiceHelper("hspm_infoapproval").generateEmptyDynamicObject();
        bill.set("person", personId);
        change("hrpi_pereduexp", a.getPkValue(), "school", TEXT.getType(), "北京大学");
        change("hrpi_pereduexp", c.getPkValue(), "school", TEXT.getType(), "清华大学");
        OperationResult result = agree();

        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals("北京大学", load("hrpi_pereduexp", a).getString("school"));
        assertEquals("0", load("hrpi_pereduexp", a).getString("ishighestdegree"));
        assertEquals("清华大学", load("hrpi_pereduexp", c).getString("school"));
        // c was created last (each education() call pauses), so c takes the highest degree and a
        // stays at 0.
        assertEquals("1", load("hrpi_pereduexp", c).getString("ishighestdegree"));
    }

    @Test
    void aChangeOfTheNonTimeSequencedPropertiesReachesTheRecordsThatMirrorIt() {
        DynamicObject nontsprop = record("hrpi_pernontsprop", "name", "张三");
        DynamicObject file = record("hspm_ermanfile", "name", "张三");
        DynamicObject serlen = record("hrpi_perserlen", "beginservicedate", new Date(0));
        long begin = 1577836800000L;
        change("hrpi_pernontsprop", nontsprop.getPkValue(), "name", TEXT.getType(), "李四");
        // Both changes are filed under hrpi_pernontsprop, yet the asserts below show them reaching
        // the person, the file and the service-length row.
        change("hrpi_pernontsprop", nontsprop.getPkValue(), "beginservicedate", DATE.getType(), String.valueOf(begin));

        OperationResult result = agree();

        assertTrue(result.isSuccess(), result.getMessage());
        assertEquals("李四", load("hrpi_pernontsprop", nontsprop).getString("name"));
        assertEquals("李四", new HRBaseServiceHelper("hrpi_person").queryOne(personId).getString("name"));
        assertEquals("李四", load("hspm_ermanfile", file).getString("name"));
        assertEquals(begin, load("hrpi_perserlen", serlen).getDate("beginservicedate").getTime());
    }

    @Test
    void anUnknownFieldTypeOrAMissingRecordStopsTheApproval() {
        DynamicObject edu = record("hrpi_pereduexp", "school", "旧学校", "ishighestdegree", "1");
        // A field type that no known type matches.
        change("hrpi_pereduexp", edu.getPkValue(), "school", "NoSuchProp", "北京大学");

        OperationResult result = agree();

        assertFalse(result.isSuccess());
        assertEquals("找不到该数据类型", result.getMessage());
        // The failed approval leaves the record as it was.
        assertEquals("旧学校", load("hrpi_pereduexp", edu).getString("school"));

        bill.getDynamicObjectCollection("entryentity").clear();
        // The entries are cleared so only this change remains, and 42 names no stored row, as the
        // expected message shows.
        change("hrpi_pereduexp", 42L, "school", TEXT.getType(), "北京大学");

        result = agree();

        assertFalse(result.isSuccess());
        assertEquals("找不到该数据 dataid:42", result.getMessage());
    }
}
