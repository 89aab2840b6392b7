/*
 * Checks a batch of employment-history records before they are saved. The employee ids of all
 * entities are used to load the stored records in one repository query, grouped by employee id.
 * Each record must have a job grade or a job level, must start no later than it ends, and must lie
 * within the employee's employment dates. It also must not overlap another stored record of the
 * same employee, and must not start before its job's firstbsed date. An empty end date counts as
 * the far-future date from HisEffDateCommonService in every comparison.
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
import kd.hr.hspm.business.domian.repository.inforevise.EmpJobRelRepository;

/**
 * <p> 任职经历保存批量操作校验器
 */
public class EmpJobRelReviseSaveValidator extends AbstractValidator {
    
    private static final Log LOG = LogFactory.getLog(EmpJobRelReviseSaveValidator.class);
    
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // Takes one id per entity, duplicates included, so the stored records for the whole batch
        // are fetched in a single query.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity()
                        .getLong("employee.id")).collect(Collectors.toList());
        DynamicObject[] allPrimaryDynArr = EmpJobRelRepository.getInstance()
                .queryIsJobByEmployeeIdList(employeeIdList);
        // An employee with no stored records gets no key here, and validateJustOneJob then skips
        // that employee.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays
                .stream(allPrimaryDynArr).collect(Collectors
                        .groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 职级 职等不能同时为空
            DynamicObject jobGrade = dataEntity.getDynamicObject("jobgrade");
            DynamicObject jobLevel = dataEntity.getDynamicObject("joblevel");
            // The check fails only when both are missing; either one alone is enough.
            if (jobGrade == null && jobLevel == null) {
                addErrorMessage(extendedDataEntity, ResManager.loadKDString("职级和职等不能同时为空。",
                    "EmpJobRelReviseSaveValidator_0",
                    "hr-hspm-opplugin"));
            }
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            //结束日期为空时取2999-12-31
            if (Objects.isNull(endDate)) {
                // For example, an employee end date of 2025-06-30 and an empty record end date
                // compare 2999-12-31 with 2025-06-30, so the employment-end check below reports an
                // error.
                endDate = HisEffDateCommonService.getInstance().getDate2999(null);
            }
            //校验开始日期不晚于结束日期
            if (Objects.nonNull(startDate) && Objects.nonNull(endDate)
                    && HRDateTimeUtils.dayBefore(endDate, startDate)) {      
                // addErrorMessage records the problem and continues, so every later check still
                // runs for the same record.
                addErrorMessage(extendedDataEntity, ResManager.loadKDString(
                        "保存失败，开始日期应小于或等于结束日期。",
                    "EmpJobRelReviseSaveValidator_1", "hr-hspm-opplugin"));
            }
            DynamicObject employeeDyn = dataEntity
                    .getDynamicObject("employee");
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");
            //校验结束日期不晚于员工的用工结束日期
            if (Objects.nonNull(endDate) && Objects.nonNull(workEndDate)
                    && HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：结束日期应小于或等于用工结束日期“%s”。",
                        "EmpJobRelReviseSaveValidator_2",
                        "hr-hspm-opplugin"), dateStr));
            }
            //校验开始日期不早于员工的用工开始日期
            if (Objects.nonNull(startDate) && Objects.nonNull(workStartDate)
                    && HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：开始日期应大于或等于用工开始日期“%s”。",
                        "EmpJobRelReviseSaveValidator_3",
                        "hr-hspm-opplugin"), dateStr));
            }
            // The overlap check runs before the job check; it ends early only inside its own
            // method, so the firstbsed check below still runs.
            validateJustOneJob(employeeIdVsPrimaryDynListMap, extendedDataEntity);
            // 在任职经历内获取职位的生效日期做参照
            DynamicObject jobDyn = dataEntity.getDynamicObject("job");
            if (Objects.nonNull(jobDyn)) {
                // For example, firstbsed 2021-03-01 and a start date of 2021-02-15 make dayBefore
                // return true. This failure is added with addFatalErrorMessage rather than
                // addErrorMessage.
                Date firstbsed = jobDyn.getDate("firstbsed");
                if (Objects.nonNull(firstbsed)) {
                    String dateStr = HRDateTimeUtils.format(firstbsed, "yyyy-MM-dd");
                    if (HRDateTimeUtils.dayBefore(startDate, firstbsed)) {
                        addFatalErrorMessage(extendedDataEntity,
                            String.format(
                                ResManager.loadKDString("保存失败：职位的生效日期“%s”晚于开始日期。",
                                    "EmpJobRelReviseSaveValidator_4",
                                    "hr-hspm-opplugin"),
                                dateStr));
                    }
                }
            }
        }
    }
    
    /**
     * Reads the dates from the entity again because validate's far-future substitution changes
     * only its local variable. The empty-end flag lets the message show the localized "至今" text
     * instead of the far-future date.
     */
    private void validateJustOneJob(
            Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap,
            ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        boolean endDateNullFlag = false;
        if (Objects.isNull(endDate)) {
            endDateNullFlag = true;
            //保证参数格式yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDate = HisEffDateCommonService.getInstance().getDate2999(sdf);
        }
        long boId = dataEntity.getLong("boid");
        DynamicObject employeeDyn = dataEntity
                .getDynamicObject("employee");
        if (Objects.isNull(employeeDyn)) {
            return;
        }
        long employeeId = employeeDyn.getLong("id");
        LOG.info(
            "EmpJobRelReviseSaveValidator#validateJustOneJob.boId={}, employeeId={}",
            boId, employeeId);
        List<DynamicObject> jobList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(jobList)) {
            LOG.info("EmpJobRelReviseSaveValidator#validateJustOneJob.primaryDynList.isempty");
            return;
        }
        LOG.info("EmpJobRelReviseSaveValidator#validateJustOneJob.before.boIdList={}",
            jobList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // Rows with the same boid as the current record are excluded, so the record is never
        // compared with a row carrying its own boid.
        List<DynamicObject> jobListFilterCur = jobList.stream()
                .filter(dyn -> boId != dyn.getLong("boid")).collect(Collectors.toList());
        LOG.info("EmpJobRelReviseSaveValidator#validateJustOneJob.after.boIdList={}",
            jobListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // Returns after the first overlapping row, so at most one overlap message is added per
        // record.
        for (DynamicObject jobRel : jobListFilterCur) {
            Date startDateFromDB = jobRel.getDate("startdate");
            Date endDateFromDB = jobRel.getDate("enddate");
            if (isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                // The display name is the operation option variable "name", or an empty string
                // when it is not set.
                String name = getOption().getVariableValue("name", "");
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                if (endDateNullFlag) {
                    //至今
                    String curStr = ResManager.loadKDString("至今",
                        "EmpJobRelReviseSaveValidator_5",
                        "hr-hspm-opplugin");
                    addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                            "保存失败：“%1$s”在“%2$s”~“%3$s”已有职级职等信息。",
                            "EmpJobRelReviseSaveValidator_6",
                            "hr-hspm-opplugin"),
                        name, startDateStr, curStr));
                } else {
                    addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString(
                            "保存失败：“%1$s”在“%2$s”~“%3$s”已有职级职等信息。",
                            "EmpJobRelReviseSaveValidator_6",
                            "hr-hspm-opplugin"),
                            name, startDateStr, endDateStr));
                }
                return;
            }
        }
    }
    
    /**
     * Uses closed ranges at day precision: two ranges overlap unless one ends on a day before the
     * other starts. Stored 2020-01-01~2020-06-30 against new 2020-06-30~2020-12-31 overlaps on the
     * shared day. A new start of 2020-07-01 makes the first call true, so the result is false.
     */
    private boolean isOverlap(Date startDateFromDB, Date endDateFromDB,
            Date startDate, Date endDate) {
        if (!HRDateTimeUtils.dayBefore(endDateFromDB, startDate) && !HRDateTimeUtils
                .dayBefore(endDate, startDateFromDB)) {
            return true;
        }
        return false;
    }
}
