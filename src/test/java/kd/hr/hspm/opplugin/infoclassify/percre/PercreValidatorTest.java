/*
 * Runs the save operation of hspm_percre with PercreValidator and compares the messages for the
 * credential rules: a valid ID-card number, one ID card per person, a birthday before today,
 * overriding the person's own card, and import overrides. Before each test the store is reset,
 * person P001 is stored, and an ID card (type 1010) is stored for that person as the major,
 * current credential with datastatus "1". Page rows are built without an id, so they count as new
 * unless a test copies in the stored row's id.
 */
package kd.hr.hspm.opplugin.infoclassify.percre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;

class PercreValidatorTest {
    private long person;
    /**
     * The stored ID card; tests copy its id and boid into page rows so that those rows override
     * it.
     */
    private DynamicObject idCard;

    @BeforeEach
    void seed() {
        HRBaseServiceHelper.reset();
        DynamicObject row = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        row.set("number", "P001");
        person = new HRBaseServiceHelper("hrpi_person").saveOne(row).getLong("id");
        idCard = stored(percre("hrpi_percre", 1010L, "11010519491231002X"));
    }

    /**
     * Builds a credential row of the given entity for the seeded person, without an id.
     */
    private DynamicObject percre(String entity, long type, String number) {
        DynamicObject percre = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        percre.set("person_id", person);
        percre.set("credentialstype_id", type);
        percre.set("number", number);
        return percre;
    }

    /**
     * Marks the row as the major, current, effective credential before saving it to hrpi_percre,
     * and returns the stored row.
     */
    private static DynamicObject stored(DynamicObject percre) {
        percre.set("ismajor", true);
        percre.set("iscurrentversion", true);
        percre.set("datastatus", "1");
        percre.set("initstatus", "2");
        return new HRBaseServiceHelper("hrpi_percre").saveOne(percre);
    }

    /**
     * The option lets a test pass importtype for the import path.
     */
    private static OperationResult save(OperateOption option, DynamicObject... percres) {
        return OperationServiceHelper.executeOperate("save", "hspm_percre", percres, option, new PercreValidator());
    }

    @Test
    void credentialIsChecked() {
        // This number fails the ID-card number check, which reports before any duplicate check.
        assertEquals(Collections.singletonList("身份证号码非法，请检查。"),
            save(OperateOption.create(), percre("hspm_percre", 1010L, "110101199003070012")).getMessages());
        // This number passes the number check but is a second ID card for a person who already has
        // one.
        assertEquals(Collections.singletonList("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。"),
            save(OperateOption.create(), percre("hspm_percre", 1010L, "110101199003070011")).getMessages());
        // A passport (type 1020) avoids the ID-card rules, so only the birthday rule can fail.
        DynamicObject passport = percre("hspm_percre", 1020L, "E1234567");
        // 86,400,000 ms is one day, so the birthday falls tomorrow.
        passport.set("birthday", new Date(System.currentTimeMillis() + 86_400_000L));
        assertEquals(Collections.singletonList("出生日期应早于当前日期。"), save(OperateOption.create(), passport).getMessages());
    }

    @Test
    void overridingTheOwnIdCardIssuedTodayPasses() {
        // Same type and number as the stored card; the copied id makes the row an override rather
        // than a new card.
        DynamicObject own = percre("hspm_percre", 1010L, "11010519491231002X");
        own.set("id", idCard.getLong("id"));
        // An issue date of today's midnight does not block the override.
        own.set("issuedate", HspmDateUtils.getMidnight());
        OperationResult result = save(OperateOption.create(), own);
        assertTrue(result.isSuccess(), result.getMessage());
    }

    @Test
    void importOverrideNeedsTheStoredRowAndKeepsTheMainFlag() {
        // Business id 999 matches no stored row, so the import override cannot find a row to
        // update.
        DynamicObject missing = percre("hspm_percre", 1020L, "E7654321");
        missing.set("boid", 999L);
        // ismajor is left unset, which would change the stored major card's flag to no during
        // import.
        DynamicObject notMajor = percre("hspm_percre", 1010L, "11010519491231002X");
        notMajor.set("id", idCard.getLong("id"));
        notMajor.set("boid", idCard.getLong("boid"));
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", "override");
        // Both rows go through one operation; the messages come back in row order, one for each
        // row.
        OperationResult result = save(option, missing, notMajor);
        assertEquals(Arrays.asList("数据更新失败，失败原因：系统找不到“业务ID：999，姓名.工号：P001”的数据行。",
            "无法在导入时将“主要证件”的值改为否，请在页面进行操作。"), result.getMessages());
    }
}
