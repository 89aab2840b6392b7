/*
 * Drives PerrprecordSaveOp through the save and delete operations of hspm_perrprecord and reads
 * the stored hrpi_perrprecord rows. Under InfoclassifySaveOp, a save without importtype splits
 * rows into new ones (id 0) and overrides; importtype "new" sends every row to the import-new
 * hook; delete runs delete, then checkDelete and afterDelete. Both the row store and the
 * attachment store are reset before each test so stored ids and attachments start empty.
 */
package kd.hr.hspm.opplugin.infoclassify.perrprecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PerrprecordSaveOpTest {
    /**
     * The hrpi entity in which page records end up stored.
     */
    private final HRBaseServiceHelper store = new HRBaseServiceHelper("hrpi_perrprecord");

    @BeforeEach
    void reset() {
        HRBaseServiceHelper.reset();
        AttachmentServiceHelper.reset();
    }

    /** A row of the page; the person is held as a row, as the page holds it. */
    private static DynamicObject record(Object id, String rpname) {
        DynamicObject person = new HRBaseServiceHelper("hrpi_person").generateEmptyDynamicObject();
        person.set("id", 7L);
        DynamicObject record = new HRBaseServiceHelper("hspm_perrprecord").generateEmptyDynamicObject();
        record.set("id", id);
        record.set("boid", id);
        record.set("person", person);
        record.set("rpname", rpname);
        return record;
    }

    /**
     * Returns the success ids, one for each record, in record order.
     */
    private static List<Object> save(String importType, DynamicObject... records) {
        return run("save", importType, records).getSuccessPkIds();
    }

    /**
     * importtype is set only when it is non-null, so a null value reaches the branch that splits
     * rows by id; every run must succeed.
     */
    private static OperationResult run(String operationKey, String importType, DynamicObject... records) {
        OperateOption option = OperateOption.create();
        if (importType != null) {
            option.setVariableValue("importtype", importType);
        }
        OperationResult result = OperationServiceHelper.executeOperate(operationKey, "hspm_perrprecord", records,
                option, new PerrprecordSaveOp());
        assertTrue(result.isSuccess(), result.getMessage());
        return result;
    }

    @Test
    void saveNewStoresTrimmedRecords() {
        // Leading and trailing spaces are trimmed before the row is stored; the second row keeps
        // person id 7.
        List<Object> ids = save(null, record(0L, " 年度优秀员工 "), record(0L, "季度之星"));
        assertEquals("年度优秀员工", store.queryOne(ids.get(0)).getString("rpname"));
        assertEquals(7L, store.queryOne(ids.get(1)).getLong("person.id"));
    }

    @Test
    void overrideSkipsTheUnchangedRowAndUpdatesTheChangedOne() {
        List<Object> ids = save(null, record(0L, "年度优秀员工"), record(0L, "季度之星"));
        // The first row differs from the stored row only by spaces, so after trimming it is
        // unchanged and yields the no-change message; the second row is updated.
        OperationResult result = run("save", null, record(ids.get(0), " 年度优秀员工 "), record(ids.get(1), "月度之星"));
        assertEquals(Collections.singletonList("数据未发生变化，无需保存。"), result.getMessages());
        assertEquals("月度之星", store.queryOne(ids.get(1)).getString("rpname"));
    }

    @Test
    void importNewStoresEveryRowAsANewRecord() {
        Object stored = save(null, record(0L, "年度优秀员工")).get(0);
        // With importtype "new", even the row that carries a stored id is stored as a new record:
        // three rows in total, and the original record is untouched.
        save("new", record(stored, "季度之星"), record(0L, "月度之星"));
        assertEquals(3, store.query(null).length);
        assertEquals("年度优秀员工", store.queryOne(stored).getString("rpname"));
    }

    @Test
    void deleteRemovesTheRecordAndItsAttachments() {
        List<Object> ids = save(null, record(0L, "年度优秀员工"), record(0L, "季度之星"));
        Map<String, Object> attachment = Collections.singletonMap("uid", "a1");
        // One attachment is uploaded to the attachmentpanel of each stored record.
        ids.forEach(pk -> AttachmentServiceHelper.upload("hrpi_perrprecord", pk, "attachmentpanel",
                Collections.singletonList(attachment)));
        // Only the first record is deleted, and only its id is reported as a success.
        assertEquals(ids.subList(0, 1), run("delete", null, store.queryOne(ids.get(0))).getSuccessPkIds());
        assertEquals(ids.get(1), store.query(null)[0].getPkValue());
        // Deleting a record also removes its attachments, while the remaining record keeps its one
        // attachment.
        assertTrue(AttachmentServiceHelper.getAttachments("hrpi_perrprecord", ids.get(0), "attachmentpanel").isEmpty());
        assertEquals(1, AttachmentServiceHelper.getAttachments("hrpi_perrprecord", ids.get(1), "attachmentpanel").size());
    }
}
