/*
 * Does the host's part for a couple of jobs: builds the data a user would enter on a form, runs the
 * form's operation with the plug-ins it registers, and prints the operation result.
 */
package kd.hr.hspm.example;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hspm.opplugin.infoclassify.perrprecord.PerrprecordSaveOp;
import kd.hr.hspm.opplugin.web.report.ReportDisplayaliasValidator;

public class Example {
    public static void main(String[] args) {
        reportDisplayAlias();
        rewardAndPunishment();
    }

    /** Saves two reward and punishment records, deletes the first and prints what is stored. */
    private static void rewardAndPunishment() {
        DynamicObject[] records = {perrprecord("奖励", " 年度优秀员工 "), perrprecord("惩罚", "通报批评")};
        print("Reward and punishment save", OperationServiceHelper.executeOperate("save", "hspm_perrprecord", records,
                OperateOption.create(), new PerrprecordSaveOp()));
        print("Reward and punishment delete", OperationServiceHelper.executeOperate("delete", "hspm_perrprecord",
                new DynamicObject[]{records[0]}, OperateOption.create(), new PerrprecordSaveOp()));
        for (DynamicObject stored : new HRBaseServiceHelper("hrpi_perrprecord").query(null)) {
            System.out.println("  stored: " + stored);
        }
    }

    private static DynamicObject perrprecord(String rptype, String rpname) {
        DynamicObject record = new HRBaseServiceHelper("hspm_perrprecord").generateEmptyDynamicObject();
        record.set("rptype", rptype);
        record.set("rpname", rpname);
        return record;
    }

    /** A report configuration whose detail rows give two fields the same display alias. */
    private static void reportDisplayAlias() {
        DynamicObject config = new HRBaseServiceHelper("hspm_reportconfig").generateEmptyDynamicObject();
        DynamicObjectCollection rows = config.getDynamicObjectCollection("detailshowentity");
        addRow(rows, "person.name", "姓名");
        addRow(rows, "empjobrel.job", "姓名");
        addRow(rows, "mobile", "手机");
        OperateOption option = OperateOption.create();
        option.setVariableValue("reportpage", "hspm_reportquery");
        OperationResult result = OperationServiceHelper.executeOperate("save", "hspm_reportconfig",
                new DynamicObject[]{config}, option, new ReportDisplayaliasValidator());
        print("Report display aliases", result);
    }

    private static void addRow(DynamicObjectCollection rows, String shownodeid, String displayalias) {
        DynamicObject row = rows.addNew();
        row.set("shownodeid", shownodeid);
        row.set("displayalias", displayalias);
    }

    private static void print(String job, OperationResult result) {
        System.out.println(job + ": " + (result.isSuccess() ? "success" : "failed") + " " + result.getSuccessPkIds());
        result.getMessages().forEach(message -> System.out.println("  " + message));
    }
}
