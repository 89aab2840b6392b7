/*
 * Checks that saving a report configuration runs a validator over the display aliases of its
 * detail entries. Each test builds one hspm_reportconfig row whose detailshowentity entries pair a
 * shown node id with an alias, saves it through the operation service with the validator attached,
 * and inspects the result: a repeated alias is expected to fail with one message, and distinct
 * aliases to pass.
 */
package kd.hr.hspm.opplugin.web.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class ReportDisplayaliasValidatorTest {
    /**
     * Builds one unsaved config row with a detail entry for each {node id, alias} pair, in the
     * given order, and runs save on it with the validator; the reportpage variable is set to
     * hspm_reportquery for the operation to read.
     */
    private static OperationResult save(String[][] rows) {
        DynamicObject config = new HRBaseServiceHelper("hspm_reportconfig").generateEmptyDynamicObject();
        for (String[] row : rows) {
            DynamicObject detail = config.getDynamicObjectCollection("detailshowentity").addNew();
            detail.set("shownodeid", row[0]);
            detail.set("displayalias", row[1]);
        }
        OperateOption option = OperateOption.create();
        option.setVariableValue("reportpage", "hspm_reportquery");
        return OperationServiceHelper.executeOperate("save", "hspm_reportconfig", new DynamicObject[]{config},
                option, new ReportDisplayaliasValidator());
    }

    @Test
    void duplicateAliasIsRejectedNamingBothEntities() {
        // Rows 1 and 2 share an alias, so the save is expected to fail with a single message
        // naming the entity of each node id; row 3's alias is unique and adds no message.
        OperationResult result = save(new String[][]{{"person.name", "姓名"}, {"empjobrel.job", "姓名"}, {"mobile", "手机"}});
        assertFalse(result.isSuccess());
        assertEquals("“人员”与“任职经历”的姓名重复，请前往高级设置修改字段显示名。", result.getMessage());
    }

    @Test
    void uniqueAliasesPass() {
        OperationResult result = save(new String[][]{{"person.name", "姓名"}, {"mobile", "姓名2"}});
        assertTrue(result.isSuccess(), result.getMessage());
    }
}
