/*
 * Tests the uniqueness checks of UniquenessCheckUtil and IPercreService against rows stored
 * through HRBaseServiceHelper, whose store is reset before each test so rows from one test never
 * reach the next. The first test stores one credential and shows that the record's own id leaves
 * it out of the search, while an id of 0 finds it as a duplicate. The second stores three contact
 * rows and shows that only current rows of other persons with datastatus "1" block a phone or
 * email.
 */
package kd.hr.hspm.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;

class UniquenessCheckUtilTest {
    /**
     * Shared helper for credential rows; it can be static because the rows it writes are cleared
     * by reset() before each test.
     */
    private static final HRBaseServiceHelper PERCRE = new HRBaseServiceHelper("hrpi_percre");

    @BeforeEach
    void reset() {
        HRBaseServiceHelper.reset();
    }

    /**
     * Stores a credential of type 1020 for the person and returns the generated id; the current
     * flag and datastatus are kept as parameters so a test can vary them.
     */
    private static long percre(long person, String number, boolean current, String datastatus) {
        DynamicObject percre = PERCRE.generateEmptyDynamicObject();
        percre.set("person_id", person);
        percre.set("credentialstype_id", 1020L);
        percre.set("number", number);
        percre.set("iscurrentversion", current);
        percre.set("datastatus", datastatus);
        return PERCRE.saveOne(percre).getLong("id");
    }

    @Test
    void theRecordItselfIsLeftOut() {
        long id = percre(1L, "E1234567", true, "1");
        // Passing the stored row's own id leaves that row out, so the same number finds no other
        // row and item1 is true.
        assertTrue(UniquenessCheckUtil.checkCardNo(id, 1020L, "E1234567", true).item1);
        // An id of 0 matches no stored row, so the stored row counts as a duplicate and item2
        // carries the message.
        Tuple<Boolean, String> other = UniquenessCheckUtil.checkCardNo(0L, 1020L, "E1234567", true);
        assertFalse(other.item1);
        assertEquals("证件信息重复，请修改。", other.item2);
        // With the last argument false, item2 stays null.
        assertNull(UniquenessCheckUtil.checkCardNo(0L, 1020L, "E1234567", false).item2);
        // Type 1030 differs from the stored 1020, so the same number is free.
        assertTrue(UniquenessCheckUtil.checkCardNo(0L, 1030L, "E1234567", true).item1);

        // Leaving out the row's own id, person 1 has no other credential of type 1020; with id 0
        // the stored one is found.
        assertFalse(IPercreService.getInstance().isExistsByCredentialstype(id, 1L, 1020L));
        assertTrue(IPercreService.getInstance().isExistsByCredentialstype(0L, 1L, 1020L));
        assertTrue(IPercreService.getInstance().isExistsByCredentialstypeAndNumber(0L, 1L, 1020L, "E1234567"));
        assertFalse(IPercreService.getInstance().isExistsByCredentialstypeAndNumber(0L, 1L, 1020L, "E0000000"));
    }

    @Test
    void onlyOtherPersonsCurrentEffectiveContactsCount() {
        HRBaseServiceHelper contacts = new HRBaseServiceHelper("hrpi_percontact");
        // Columns are person id, phone, email, current-version flag and datastatus; the second row
        // is not current and the third has datastatus "-3".
        String[][] rows = {{"1", "13900139000", "a@example.com", "1", "1"}, {"2", "13700137000", "b@example.com", "0", "1"},
            {"2", "13600136000", "c@example.com", "1", "-3"}};
        for (String[] row : rows) {
            DynamicObject contact = contacts.generateEmptyDynamicObject();
            contact.set("person_id", Long.valueOf(row[0]));
            contact.set("phone", row[1]);
            contact.set("peremail", row[2]);
            contact.set("iscurrentversion", "1".equals(row[3]));
            contact.set("datastatus", row[4]);
            contacts.saveOne(contact);
        }
        // Person 1 owns this phone, so checking it for person 1 passes.
        assertTrue(UniquenessCheckUtil.checkPhone(1L, "13900139000", true).item1);
        // Person 3 is blocked by person 1's current row with datastatus "1".
        assertFalse(UniquenessCheckUtil.checkPhone(3L, "13900139000", true).item1);
        assertEquals("“个人电子邮箱”已被其他人员使用，请修改。", UniquenessCheckUtil.checkPerEmail(3L, "a@example.com", true).item2);
        // Person 2's row for this phone is not the current version, so it does not block.
        assertTrue(UniquenessCheckUtil.checkPhone(3L, "13700137000", true).item1);
        // A row with datastatus "-3" does not block even though it is current.
        assertTrue(UniquenessCheckUtil.checkPerEmail(3L, "c@example.com", true).item1);
        // An empty phone passes the check.
        assertTrue(UniquenessCheckUtil.checkPhone(3L, "", true).item1);
    }
}
