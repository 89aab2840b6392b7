/*
 * Drives InfoclassifySaveOp through the operation service using a subclass that records its hooks,
 * to check how a save is routed and how a delete reports its rows. With no importtype, rows with
 * id 0 go to saveNew and rows with an id go to saveOverride. With importtype new, rows go to
 * saveImportNew, while importtype override reaches none of the three recorded hooks. A failed hook
 * result stops a normal save, but during an import it only adds a message. On delete, ids that
 * checkDelete reports as still stored are removed from the success ids before afterDelete runs.
 */
package kd.sdk.hr.hspm.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.hspm.common.result.HrpiServiceOperateResult;

class InfoclassifySaveOpTest {

    /** Records which hook got which row; a row named "bad" fails (an import goes on); row 7 stays stored on delete. */
    static class RecordingOp extends InfoclassifySaveOp {
        /**
         * Holds each hook call as hook:rpname, in call order across every run of one test, because
         * a single op instance serves all of those runs.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * A copy of the success ids as afterDelete saw them; it stays null if afterDelete never
         * runs.
         */
        List<Object> successIdsSeenAfterDelete;

        /**
         * Reports success for every row except one named bad, and passes false as the last
         * argument only for import, which the tests show keeps the operation going after a
         * failure.
         */
        private void handle(String hook, BeginOperationTransactionArgs args, DynamicObject[] rows) {
            for (DynamicObject row : rows) {
                calls.add(hook + ":" + row.getString("rpname"));
                boolean ok = !"bad".equals(row.getString("rpname"));
                validateOperateResult(args, new HrpiServiceOperateResult(ok, ok ? null : "行数据有误"), !"import".equals(hook));
            }
        }

        @Override
        protected void saveNew(BeginOperationTransactionArgs args, DynamicObject[] rows) {
            handle("new", args, rows);
        }

        @Override
        protected void saveOverride(BeginOperationTransactionArgs args, DynamicObject[] rows) {
            handle("override", args, rows);
        }

        @Override
        protected void saveImportNew(BeginOperationTransactionArgs args, DynamicObject[] rows) {
            handle("import", args, rows);
        }

        @Override
        protected List<Long> checkDelete(AfterOperationArgs args, DynamicObject[] rows) {
            // Reports id 7 as still stored, whatever rows are passed in.
            return Collections.singletonList(7L);
        }

        @Override
        protected void afterDelete(AfterOperationArgs args, DynamicObject[] rows) {
            successIdsSeenAfterDelete = new ArrayList<>(getOperationResult().getSuccessPkIds());
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test starts with an empty call
     * list.
     */
    private final RecordingOp op = new RecordingOp();

    @BeforeEach
    void reset() {
        HRBaseServiceHelper.reset();
    }

    /**
     * Each pair of id and name becomes one row, and an odd trailing value is dropped; a null
     * importType stores a null variable.
     */
    private OperationResult run(String key, String importType, Object... idsAndNames) {
        DynamicObject[] rows = new DynamicObject[idsAndNames.length / 2];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new HRBaseServiceHelper("hspm_perrprecord").generateEmptyDynamicObject();
            rows[i].set("id", idsAndNames[2 * i]);
            rows[i].set("rpname", idsAndNames[2 * i + 1]);
        }
        OperateOption option = OperateOption.create();
        option.setVariableValue("importtype", importType);
        return OperationServiceHelper.executeOperate(key, "hspm_perrprecord", rows, option, op);
    }

    @Test
    void operationKeyAndImportTypeChooseTheHook() {
        // Rows a and c have id 0 and go to new, row b has id 5 and goes to override; run 2 gives
        // import:d, and the override import in run 3 records nothing.
        run("save", null, 0L, "a", 5L, "b", 0L, "c");
        run("save", "new", 5L, "d");
        run("save", "override", 5L, "e");
        assertEquals(Arrays.asList("new:a", "new:c", "override:b", "import:d"), op.calls);
    }

    @Test
    void failedResultStopsTheOperationButAnImportGoesOn() {
        // The bad row comes first and stops the normal save, so row a is never handled and the
        // result carries the bad row's message.
        OperationResult stopped = run("save", null, 0L, "bad", 0L, "a");
        assertFalse(stopped.isSuccess());
        assertEquals("行数据有误", stopped.getMessage());
        // During the import both rows reach saveImportNew, and the result succeeds while still
        // carrying the bad row's message.
        OperationResult imported = run("save", "new", 0L, "bad", 0L, "a");
        assertTrue(imported.isSuccess());
        assertEquals("行数据有误", imported.getMessage());
        assertEquals(Arrays.asList("new:bad", "import:bad", "import:a"), op.calls);
    }

    @Test
    void idsStillStoredLeaveTheSuccessIdsBeforeAfterDelete() {
        // Id 7 is reported as still stored, so only 8 is a success, both in the result and as
        // afterDelete saw it, and the message names id 7.
        OperationResult result = run("delete", null, 7L, "a", 8L, "b");
        assertEquals(Collections.singletonList(8L), result.getSuccessPkIds());
        assertEquals(Collections.singletonList(8L), op.successIdsSeenAfterDelete);
        assertEquals("数据（id：7）删除失败。", result.getMessage());
    }
}
