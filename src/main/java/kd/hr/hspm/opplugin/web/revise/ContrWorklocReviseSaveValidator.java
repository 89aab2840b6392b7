/*
 * Checks a batch of protocol work-location records before they are saved. validate collects every
 * entity's employee id and loads the matching stored records in one repository query, grouped by
 * employee id, so the per-record loop needs no further lookups. Each record must start no later
 * than it ends, and its dates must lie within the employee's own start and end dates.
 * validateJustOneJob and isOverlap then reject a record whose dates overlap another stored record
 * of the same employee. An empty end date counts as the far-future date from
 * HisEffDateCommonService in every comparison.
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
import kd.hr.hspm.business.domian.repository.inforevise.ContrWorklocRepository;

/**
 * <p> 协议工作地保存批量操作校验器
 */
public class ContrWorklocReviseSaveValidator extends AbstractValidator {
    
    private static final Log LOG = LogFactory.getLog(ContrWorklocReviseSaveValidator.class);
    
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = getDataEntities();
        // One id per entity, duplicates included, so the repository is queried once for the whole
        // batch instead of once per record.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity()
                        .getLong("employee.id")).collect(Collectors.toList());
        DynamicObject[] allPrimaryDynArr = ContrWorklocRepository.getInstance()
                .queryIsJobByEmployeeIdList(employeeIdList);
        // Grouping by employee id lets validateJustOneJob find an employee's stored records with
        // one map lookup; an employee with no stored records gets no key.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays
                .stream(allPrimaryDynArr).collect(Collectors
                        .groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            //结束日期为空时取2999-12-31
            if (Objects.isNull(endDate)) {
                // With this substitution an open-ended record still takes part in the end-date
                // checks, e.g. an employee end date of 2025-06-30 and an empty record end date
                // give 2999-12-31 after 2025-06-30, so the employment-end check below reports an
                // error.
                endDate = HisEffDateCommonService.getInstance().getDate2999(null);
            }
            //校验开始日期不晚于结束日期
            if (Objects.nonNull(startDate) && Objects.nonNull(endDate)
                    && HRDateTimeUtils.dayBefore(endDate, startDate)) {      
                // Errors are added, not thrown, so the checks that follow still run and one record
                // can collect several messages.
                addErrorMessage(extendedDataEntity, ResManager.loadKDString(
                        "保存失败，开始日期应小于或等于结束日期。",
                    "ContrWorklocReviseSaveValidator_0", "hr-hspm-opplugin"));
            }
            DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            // These are the employee's own start and end dates, read through the employee
            // reference, not the record's dates.
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");
            //校验结束日期不晚于员工的用工结束日期
            if (Objects.nonNull(endDate) && Objects.nonNull(workEndDate)
                    && HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：结束日期应小于或等于用工结束日期“%s”。",
                        "ContrWorklocReviseSaveValidator_1",
                        "hr-hspm-opplugin"), dateStr));
            }
            //校验开始日期不早于员工的用工开始日期
            if (Objects.nonNull(startDate) && Objects.nonNull(workStartDate)
                    && HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                        "保存失败：开始日期应大于或等于用工开始日期“%s”。",
                        "ContrWorklocReviseSaveValidator_2",
                        "hr-hspm-opplugin"), dateStr));
            }
            //序时信息一个人只有一份主协议工作地
            validateJustOneJob(employeeIdVsPrimaryDynListMap, extendedDataEntity);
        }
    }
    
    /**
     * Reads the dates from the entity again because the far-future substitution in validate
     * changes only a local variable. It records whether the end date was empty so that the message
     * can show the localized "至今" text instead of the far-future date.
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
        // Stored rows that carry the same boid as this record are dropped below, so the record is
        // never compared with a row that has its own boid.
        long boId = dataEntity.getLong("boid");
        DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
        if (Objects.isNull(employeeDyn)) {
            return;
        }
        long employeeId = employeeDyn.getLong("id");
        LOG.info(
            "ContrWorklocReviseSaveValidator#validateJustOneJob.boId={}, employeeId={}",
            boId, employeeId);
        // A missing key yields null, which CollectionUtils.isEmpty treats as empty, so an employee
        // with no stored records passes.
        List<DynamicObject> jobList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(jobList)) {
            LOG.info("ContrWorklocReviseSaveValidator#validateJustOneJob.primaryDynList.isempty");
            return;
        }
        LOG.info("ContrWorklocReviseSaveValidator#validateJustOneJob.before.boIdList={}",
            jobList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        List<DynamicObject> jobListFilterCur = jobList.stream()
                .filter(dyn -> boId != dyn.getLong("boid")).collect(Collectors.toList());
        LOG.info("ContrWorklocReviseSaveValidator#validateJustOneJob.after.boIdList={}",
            jobListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // The method returns after the first overlapping row, so a record gets at most one overlap
        // message even when several stored rows overlap it.
        for (DynamicObject jobRel : jobListFilterCur) {
            Date startDateFromDB = jobRel.getDate("startdate");
            Date endDateFromDB = jobRel.getDate("enddate");
            if (isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                // The display name comes from the operation option variable "name" and is empty
                // when the option is not set.
                String name = getOption().getVariableValue("name", "");
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                if (endDateNullFlag) {
                    //至今
                    String curStr = ResManager.loadKDString("至今",
                        "ContrWorklocReviseSaveValidator_3",
                        "hr-hspm-opplugin");
                    addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString(
                            "保存失败：“%1$s”在“%2$s”~“%3$s”已有协议工作地信息。",
                            "ContrWorklocReviseSaveValidator_4",
                            "hr-hspm-opplugin"),
                        name, startDateStr, curStr));
                } else {
                    addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString(
                            "保存失败：“%1$s”在“%2$s”~“%3$s”已有协议工作地信息。",
                            "ContrWorklocReviseSaveValidator_4",
                            "hr-hspm-opplugin"),
                            name, startDateStr, endDateStr));
                }
                return;
            }
        }
    }
    
    /**
     * Treats both ranges as closed at day precision: they overlap unless one ends on a day before
     * the other starts. With stored 2020-01-01~2020-06-30 and new 2020-06-30~2020-12-31, neither
     * call returns true, so a shared boundary day counts as an overlap. With a new start of
     * 2020-07-01, the first call returns true and the result is false.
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
