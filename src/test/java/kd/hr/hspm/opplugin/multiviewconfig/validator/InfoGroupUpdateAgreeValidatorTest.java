/*
 * Runs the agree operation on an approval bill with only the validator plugged in and checks three
 * outcomes for one phone change. An entry row whose status flag is true fails the whole operation
 * with the field-check message, even for an unused number. A number already held by another
 * person's current contact row yields the duplicate-phone message, and an unused number yields no
 * message at all.
 */
package kd.hr.hspm.opplugin.multiviewconfig.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class InfoGroupUpdateAgreeValidatorTest {
    @BeforeEach
    void seed() {
        HRBaseServiceHelper.reset();
        // Person 7 already holds 13900139000 in a current, effective contact row; the bills below
        // are for person 8, so that number counts as another person's.
        DynamicObject other = new HRBaseServiceHelper("hrpi_percontact").generateEmptyDynamicObject();
        other.set("person_id", 7L);
        other.set("phone", "13900139000");
        other.set("iscurrentversion", true);
        other.set("datastatus", "1");
        new HRBaseServiceHelper("hrpi_percontact").saveOne(other);
    }

    /**
     * Builds a bill for person 8 with one entry row asking to set the phone of hrpi_percontact to
     * newPhone, then runs agree with the validator alone.
     */
    private static OperationResult agree(boolean status, String newPhone) {
        DynamicObject bill = new HRBaseServiceHelper("hspm_infoapproval").generateEmptyDynamicObject();
        bill.set("person_id", 8L);
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
        row.set("status", status);
        row.set("entityname", "hrpi_percontact");
        row.set("fieldname", "phone");
        row.set("newvalue", newPhone);
        return OperationServiceHelper.executeOperate("agree", "hspm_infoapproval", new DynamicObject[]{bill},
            OperateOption.create(), new InfoGroupUpdateAgreeValidator());
    }

    @Test
    void agreeIsChecked() {
        OperationResult failedField = agree(true, "13800138000");
        assertFalse(failedField.isSuccess());
        assertEquals(Collections.singletonList("操作“同意”失败：字段校验未通过。"), failedField.getMessages());
        assertEquals(Collections.singletonList("“手机号码”已被其他人员使用，请修改。"),
            agree(false, "13900139000").getMessages());
        assertEquals(Collections.emptyList(), agree(false, "13800138000").getMessages());
    }
}
