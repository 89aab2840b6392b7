/*
 * Validates revised agreement work location records before save and adds an error to each data
 * entity that breaks a date rule. validate loads the stored records of all employees in the batch
 * with one repository query and groups them by employee id. For each entity it checks start
 * against end and both against the employee's employment dates, looks for overlaps with that
 * employee's other stored records through validateJustOneJob and isOverlap, and checks the end
 * date against the last working day.
 */
package kd.hr.hspm.opplugin.web.revise;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hspm.business.domian.repository.inforevise.LaborRelRecordRepository;

/**
 * hspm-协议工作地信息-信息修订数据校验
 */
public class LaborRelRecordReviseSaveValidator extends AbstractValidator {

    /**
     * Used only by validateJustOneJob to trace the stored records it compares.
     */
    private static final Log LOG = LogFactory.getLog(LaborRelRecordReviseSaveValidator.class);

    /**
     * Messages are collected per entity instead of thrown, so the whole batch is checked and one
     * entity can fail several rules.
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Every entity's employee.id is read here, and an id appears more than once when entities
        // share an employee.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("employee.id"))
                .collect(Collectors.toList());
        // One query for the whole batch avoids calling the repository per entity in the overlap
        // check.
        DynamicObject[] allPrimaryDynArr = LaborRelRecordRepository.getInstance()
                .queryIsJobByEmployeeIdList(employeeIdList);
        // Employees with no stored records get no key, which validateJustOneJob treats as nothing
        // to compare.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays.stream(allPrimaryDynArr)
                .collect(Collectors.groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 协议工作地记录的开始日期应不晚于结束日期
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            // A blank end date counts as open-ended and is compared as the default maximum end
            // date in every later check of this loop.
            if (Objects.isNull(endDate)) {
                // 结束日期为空时，赋值为默认最大结束日期
                endDate = HisEffDateCommonService.getInstance().getDate2999(null);
            }
            // For example, a start of 2022-03-15 and an end of 2022-03-01 give this error, and a
            // blank start date skips it.
            if (Objects.nonNull(startDate) && Objects.nonNull(endDate)
                    && HRDateTimeUtils.dayBefore(endDate, startDate)) {
                // 结束日期早于开始日期时，添加错误提示信息
               this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，开始日期应小于或等于结束日期。",
                        "LaborRelRecordReviseSaveValidator_0", "hr-hspm-opplugin"));
            }


            // 协议工作地记录的结束日期应不晚于用工结束日期；
            DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
            // Without an employee, the remaining checks, including the overlap and last working
            // day checks, are skipped.
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");
            // Because a blank end date became the maximum, an open-ended record fails here
            // whenever the employee has an earlier employment end date.
            if (Objects.nonNull(endDate) && Objects.nonNull(workEndDate)
                    && HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("保存失败：结束日期应小于或等于用工结束日期“%s”。",
                        "LaborRelRecordReviseSaveValidator_1", "hr-hspm-opplugin"), dateStr));
            }

            // 协议工作地记录的开始日期应不早于用工开始日期；
            if (Objects.nonNull(startDate) && Objects.nonNull(workStartDate)
                    && HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("保存失败：开始日期应大于或等于用工开始日期“%s”。",
                        "LaborRelRecordReviseSaveValidator_2", "hr-hspm-opplugin"), dateStr));
            }

            // 同一个时间段内，只能同时存在一条协议工作地记录；
            validateJustOneJob(employeeIdVsPrimaryDynListMap, extendedDataEntity);

            // 结束日期应大于或等于最后工作日；
            Date lastWorkDate = dataEntity.getDate("lastworkdate");
            // endDate here is the value from the top of the loop, so a blank end date is compared
            // as the default maximum. For example, an end of 2023-06-30 with a last working day of
            // 2023-07-05 fails.
            if (Objects.nonNull(lastWorkDate)) {
                String dateStr = HRDateTimeUtils.format(lastWorkDate, "yyyy-MM-dd");
                boolean dayBefore = HRDateTimeUtils.dayBefore(endDate, lastWorkDate);
                if (dayBefore) {
                    // This rule adds a fatal error message, while the other rules add ordinary
                    // error messages.
                    this.addFatalErrorMessage(extendedDataEntity,
                            String.format(ResManager.loadKDString("保存失败：结束日期应大于或等于最后工作日“%s”。",
                            "LaborRelRecordReviseSaveValidator_3", "hr-hspm-opplugin"), dateStr));
                }
            }
        }
    }

    /**
     * Adds at most one overlap error for the entity. It compares the entity's period with each
     * stored record of the same employee except those sharing its boid, and stops at the first
     * overlap.
     */
    private void validateJustOneJob(Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap, ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        boolean endDateNullFlag = false;
        // The end date is read again here, and the flag remembers it was blank so the message can
        // show the open-ended text instead of the maximum date.
        if (Objects.isNull(endDate)) {
            endDateNullFlag = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            //取出当前最大参考日期
            endDate = HisEffDateCommonService.getInstance().getDate2999(sdf);
        }
        long boId = dataEntity.getLong("boid");
        DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
        if (Objects.isNull(employeeDyn)) {
            return;
        }
        long employeeId = employeeDyn.getLong("id");
        LOG.info("LaborRelRecordReviseSaveValidator#validateJustOneJob.boId={}, employeeId={}", boId, employeeId);
        // A missing key means the employee has no stored records, so the check ends.
        List<DynamicObject> jobList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(jobList)) {
            LOG.info("LaborRelRecordReviseSaveValidator#validateJustOneJob.primaryDynList.isempty");
            return;
        }
        LOG.info("LaborRelRecordReviseSaveValidator#validateJustOneJob.before.boIdList={}",
                jobList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // Removing entries with the same boid keeps the record under revision from matching its
        // own stored version. With boid 7 and stored boids [7, 9], only 9 remains.
        List<DynamicObject> jobListFilterCur = jobList.stream()
                .filter(dyn -> boId != dyn.getLong("boid"))
                .collect(Collectors.toList());
        LOG.info("LaborRelRecordReviseSaveValidator#validateJustOneJob.after.boIdList={}",
                jobListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        for (DynamicObject jobRel : jobListFilterCur) {
            Date startDateFromDB = jobRel.getDate("startdate");
            Date endDateFromDB = jobRel.getDate("enddate");
            if (isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                // The displayed name is the operation option variable name, or empty if it is not
                // set.
                String name = this.getOption().getVariableValue("name", "");
                // The dates in the message are the entity's own, not those of the stored record it
                // overlaps.
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                if (endDateNullFlag) {
                    String curStr = ResManager.loadKDString("至今", "LaborRelRecordReviseSaveValidator_4", "hr-hspm-opplugin");
                    this.addErrorMessage(extendedDataEntity,String.format(ResManager.loadKDString("保存失败：“%1$s”在“%2$s”~“%3$s”已有协议工作地信息。",
                            "LaborRelRecordReviseSaveValidator_5", "hr-hspm-opplugin"),
                            name, startDateStr, curStr));
                } else {
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("保存失败：“%1$s”在“%2$s”~“%3$s”已有协议工作地信息。",
                            "LaborRelRecordReviseSaveValidator_5", "hr-hspm-opplugin"),
                            name, startDateStr, endDateStr));
                }
                // Stopping here gives one overlap message per entity even if several stored
                // records overlap.
                return;
            }
        }
    }

    /**
     * Returns false only when one period ends before the other begins. A stored period of
     * 2021-01-01 to 2021-06-30 against a new 2021-08-01 start returns false, and against a new
     * 2021-05-01 start with a later end returns true.
     */
    private boolean isOverlap(Date startDateFromDB, Date endDateFromDB, Date startDate, Date endDate) {
        if (HRDateTimeUtils.dayBefore(endDateFromDB, startDate) || HRDateTimeUtils.dayBefore(endDate, startDateFromDB)) {
            return false;
        }
        return true;
    }
}
