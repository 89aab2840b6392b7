/*
 * Runs the save and delete plug-ins of five person-record pages against the test store and checks
 * their date rules. A first save is expected to store the row as the current version with boid
 * equal to its own id, and a second row overlapping it for the same employee is refused. An open
 * end is stored as the 2999 date, and start and end must lie in order and within the employee's
 * employment span. Each test starts from a reset store, creates an employee, and runs the
 * operation with a person name in the option that the messages quote. The job-relation and
 * labour-relation pages get extra tests for their own rules.
 */
package kd.hr.hspm.opplugin.web.revise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class PersonReviseOpTest {

    /**
     * Each argument set holds the entity, factories for fresh save and delete plug-ins, and the
     * noun that page's overlap message is expected to use.
     */
    static Stream<Arguments> pages() {
        return Stream.of(
                page("hrpi_baselocation", BaseLocationReviseSaveOp::new, BaseLocationReviseDeleteOp::new, "常驻工作地"),
                page("hrpi_contrworkloc", ContrWorklocReviseSaveOp::new, ContrWorklocReviseDeleteOp::new, "协议工作地"),
                page("hrpi_empjobrel", EmpJobRelReviseSaveOp::new, EnpJobRelReviseDeleteOp::new, "职级职等"),
                page("hrpi_empnonentrel", EmpNonEntRelReviseSaveOp::new, EmpNonEntRelReviseDeleteOp::new, "非在职职业"),
                page("hrpi_laborrelrecord", LaborRelRecordReviseSaveOp::new, LaborRelRecordReviseDeleteOp::new, "协议工作地"));
    }

    private static Arguments page(String entity, Supplier<PersonReviseSaveOp> saveOp,
                                  Supplier<PersonReviseDeleteOp> deleteOp, String noun) {
        return Arguments.of(entity, saveOp, deleteOp, noun);
    }

    /**
     * Resets the shared store before every test, so rows and row counts from one test never show
     * up in the next.
     */
    @BeforeEach
    void resetStore() {
        HRBaseServiceHelper.reset();
    }

    /**
     * Parses yyyy-MM-dd to midnight in the system time zone; null stays null so that an end date
     * can be left open.
     */
    private static Date day(String text) {
        return text == null ? null : Date.from(LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Stores an employee with the given employment span and returns its generated id, which the
     * rows link to.
     */
    private static long employee(String start, String end) {
        DynamicObject employee = new HRBaseServiceHelper("hrpi_employee").generateEmptyDynamicObject();
        employee.set("startdate", day(start));
        employee.set("enddate", day(end));
        return new HRBaseServiceHelper("hrpi_employee").saveOne(employee).getLong("id");
    }

    /**
     * Builds an unsaved row; an id of 0 leaves the employee unset, and an entity that has jobgrade
     * gets grade 1 so that the grade-or-level rule passes by default.
     */
    private static DynamicObject row(String entity, long employeeId, String start, String end) {
        DynamicObject row = new HRBaseServiceHelper(entity).generateEmptyDynamicObject();
        if (employeeId != 0L) {
            row.set("employee_id", employeeId);
        }
        row.set("startdate", day(start));
        row.set("enddate", day(end));
        if (row.containsProperty("jobgrade")) {
            row.set("jobgrade_id", 1L);
        }
        return row;
    }

    /**
     * Every run sets the option variable name, which the expected messages quote as the person.
     */
    private static OperationResult run(String operationKey, String entity, Object op, DynamicObject... rows) {
        OperateOption option = OperateOption.create();
        option.setVariableValue("name", "张三");
        return OperationServiceHelper.executeOperate(operationKey, entity, rows, option, op);
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("pages")
    void saveRefuseOverlapReviseAndDelete(String entity, Supplier<PersonReviseSaveOp> saveOp,
                                          Supplier<PersonReviseDeleteOp> deleteOp, String noun) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        long employeeId = employee("2020-01-01", null);
        DynamicObject first = row(entity, employeeId, "2021-01-01", "2021-12-31");
        OperationResult saved = run("save", entity, saveOp.get(), first);
        assertTrue(saved.isSuccess(), saved.getMessage());
        DynamicObject stored = helper.loadSingle(first.getPkValue());
        assertEquals("1", stored.getString("datastatus"));
        assertTrue(stored.getBoolean("iscurrentversion"));
        assertEquals(stored.getLong("id"), stored.getLong("boid"));

        // The row from 2021-06-01 with an open end overlaps the stored 2021 row, so the save must
        // fail, quoting the new row's span with its open end written as 至今.
        OperationResult overlap = run("save", entity, saveOp.get(), row(entity, employeeId, "2021-06-01", null));
        assertFalse(overlap.isSuccess());
        assertEquals("保存失败：“张三”在“2021-06-01”~“至今”已有" + noun + "信息。", overlap.getMessage());

        // The stored row revised to open-ended is not compared with itself; its empty end becomes 2999-12-31.
        stored.set("enddate", null);
        OperationResult revised = run("save", entity, saveOp.get(), stored);
        assertTrue(revised.isSuccess(), revised.getMessage());
        // A single row after the revision shows that the save updated the stored row rather than
        // adding another one.
        DynamicObject[] rows = helper.query(null);
        assertEquals(1, rows.length);
        assertEquals(HisEffDateCommonService.getInstance().getDate2999(null), rows[0].getDate("enddate"));

        // Deleting the one stored row must leave the entity empty.
        OperationResult deleted = run("delete", entity, deleteOp.get(), rows[0]);
        assertTrue(deleted.isSuccess(), deleted.getMessage());
        assertEquals(0, helper.query(null).length);
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("pages")
    void rowWithoutEmployeeDoesNotEndTheBatchCheck(String entity, Supplier<PersonReviseSaveOp> saveOp) {
        long employeeId = employee("2020-01-01", null);
        // The first row has no employee and the second starts before the employment start of
        // 2020-01-01. The one expected message is the start-date error from the second row, so the
        // check goes on past the first row. One row is expected in the store afterwards.
        OperationResult result = run("save", entity, saveOp.get(),
                row(entity, 0L, "2021-01-01", "2021-02-01"), row(entity, employeeId, "2019-01-01", "2021-01-01"));
        assertFalse(result.isSuccess());
        assertEquals(Collections.singletonList("保存失败：开始日期应大于或等于用工开始日期“2020-01-01”。"), result.getMessages());
        assertEquals(1, new HRBaseServiceHelper(entity).query(null).length);
    }

    @Test
    void datesMustBeInOrderAndWithinTheEmployment() {
        // The employment runs from 2020-01-01 to 2022-12-31. Row 1 (2023-02-01 to 2023-01-01) is
        // expected to give both the order message and the end-after-employment message. Row 2
        // starts before 2020-01-01. Row 3 is open-ended, so its 2999 end falls after 2022-12-31
        // and gives the end message again. No row is stored.
        long employeeId = employee("2020-01-01", "2022-12-31");
        OperationResult result = run("save", "hrpi_baselocation", new BaseLocationReviseSaveOp(),
                row("hrpi_baselocation", employeeId, "2023-02-01", "2023-01-01"),
                row("hrpi_baselocation", employeeId, "2019-06-01", "2020-06-01"),
                row("hrpi_baselocation", employeeId, "2021-01-01", null));
        assertEquals(Arrays.asList("保存失败，开始日期应小于或等于结束日期。",
                "保存失败：结束日期应小于或等于用工结束日期“2022-12-31”。",
                "保存失败：开始日期应大于或等于用工开始日期“2020-01-01”。",
                "保存失败：结束日期应小于或等于用工结束日期“2022-12-31”。"), result.getMessages());
        assertEquals(0, new HRBaseServiceHelper("hrpi_baselocation").query(null).length);
    }

    @Test
    void jobRelationNeedsGradeOrLevelAndStartsNotBeforeTheJob() {
        // The job takes effect on 2021-03-01. Row 1 has neither grade nor level and gives the
        // first message. Row 2 has only a level, which passes that rule, but it starts on
        // 2021-02-15, before the job, and gives the second message.
        long employeeId = employee("2020-01-01", null);
        DynamicObject job = new HRBaseServiceHelper("job").generateEmptyDynamicObject();
        job.set("firstbsed", day("2021-03-01"));
        long jobId = new HRBaseServiceHelper("job").saveOne(job).getLong("id");
        DynamicObject noGradeNorLevel = row("hrpi_empjobrel", employeeId, "2020-01-01", "2020-12-31");
        // Clears the grade that row() set for this entity.
        noGradeNorLevel.set("jobgrade", null);
        DynamicObject levelOnlyBeforeJob = row("hrpi_empjobrel", employeeId, "2021-02-15", "2021-12-31");
        levelOnlyBeforeJob.set("jobgrade", null);
        levelOnlyBeforeJob.set("joblevel_id", 2L);
        levelOnlyBeforeJob.set("job_id", jobId);
        OperationResult result = run("save", "hrpi_empjobrel", new EmpJobRelReviseSaveOp(),
                noGradeNorLevel, levelOnlyBeforeJob);
        assertEquals(Arrays.asList("职级和职等不能同时为空。", "保存失败：职位的生效日期“2021-03-01”晚于开始日期。"),
                result.getMessages());
    }

    @Test
    void labourRelationEndsNotBeforeTheLastWorkingDay() {
        long employeeId = employee("2020-01-01", null);
        // The end date of 2023-06-30 comes before the last working day of 2023-07-05, so the save
        // is refused.
        DynamicObject record = row("hrpi_laborrelrecord", employeeId, "2021-01-01", "2023-06-30");
        record.set("lastworkdate", day("2023-07-05"));
        OperationResult result = run("save", "hrpi_laborrelrecord", new LaborRelRecordReviseSaveOp(), record);
        assertFalse(result.isSuccess());
        assertEquals("保存失败：结束日期应大于或等于最后工作日“2023-07-05”。", result.getMessage());
    }
}
