/*
 * Runs the save operation of hspm_percontact with PercontactValidator on one page row of person
 * P001 and compares the messages it leaves. Before each test the store is reset and a current
 * contact with datastatus "1" is stored for another person, P002, so the phone 13900139000 is
 * already in use. Each failing case breaks exactly one rule and yields a single message.
 */
package kd.hr.hspm.opplugin.infoclassify.percontact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PercontactValidatorTest {
    /**
     * Person whose contact every save in the test submits.
     */
    private long personA;

    @BeforeEach
    void seed() {
        HRBaseServiceHelper.reset();
        personA = person("P001");
        DynamicObject other = contact("hrpi_percontact", person("P002"), "13900139000", "b@example.com");
        other.set("iscurrentversion", true);
        // Current version with datastatus "1" is what makes this row count in the uniqueness
        // check.
        other.set("datastatus", "1");
        new HRBaseServiceHelper("hrpi_percontact").saveOne(other);
    }

    static long person(String number) {
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        person.set("number", number);
        return new HRBaseServiceHelper("hrpi_person").saveOne(person).getLong("id");
    }

    /**
     * Builds a contact row for either the stored hrpi entity or the page entity, since both use
     * the same field names.
     */
    static DynamicObject contact(String entity, long personId, String phone, String email) {
        DynamicObject contact = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        contact.set("person_id", personId);
        contact.set("phone", phone);
        contact.set("peremail", email);
        return contact;
    }

    /**
     * Each call submits a new page row without an id.
     */
    private OperationResult save(String phone, String email) {
        return OperationServiceHelper.executeOperate("save", "hspm_percontact",
            new DynamicObject[]{contact("hspm_percontact", personA, phone, email)}, OperateOption.create(),
            new PercontactValidator());
    }

    @Test
    void contactIsChecked() {
        // A malformed phone fails with a message that names the value.
        assertEquals(Collections.singletonList("电话号码格式不正确：12345"), save("12345", "a@example.com").getMessages());
        // A valid phone with a malformed email fails only on the email.
        assertEquals(Collections.singletonList("“个人电子邮箱”格式不正确，请修改。"),
            save("13800138000", "a@example").getMessages());
        // Valid and unused values pass.
        OperationResult good = save("13800138000", "a@example.com");
        assertTrue(good.isSuccess(), good.getMessage());
        // The phone belongs to P002, so the save fails on uniqueness.
        assertEquals(Collections.singletonList("“手机号码”已被其他人员使用，请修改。"),
            save("13900139000", "a@example.com").getMessages());
    }
}
