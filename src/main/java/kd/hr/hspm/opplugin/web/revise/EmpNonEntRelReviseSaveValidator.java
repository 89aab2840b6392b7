/*
 * Validates revised non-employment relation records before save and adds an error to each data
 * entity that breaks a date rule. validate gathers the employee ids of the whole batch, loads the
 * stored records of those employees in one repository query and groups them by employee id. It
 * then checks each entity in turn: start not after end, end not after the employee's end date,
 * start not before the employee's start date, and no overlap with another stored record of the
 * same employee. validateJustOneJob decides the overlap with isOverlap.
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
import kd.hr.hspm.business.domian.repository.inforevise.EmpNonEntRelRepository;

/**
 * hspm 非雇佣关系信息修订数据校验
 */
public class EmpNonEntRelReviseSaveValidator extends AbstractValidator {

    /**
     * Used only by validateJustOneJob to trace which stored records are compared.
     */
    private static final Log LOG = LogFactory.getLog(EmpNonEntRelReviseSaveValidator.class);

    /**
     * Errors are added rather than thrown, so every entity in the batch is checked and one entity
     * can collect several messages.
     */
    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();
        // Ids are read through the employee.id path for every entity, and the list may repeat an
        // id when several entities share an employee.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("employee.id"))
                .collect(Collectors.toList());
        // A single query for the whole batch keeps the overlap check from calling the repository
        // once per entity.
        DynamicObject[] allPrimaryDynArr = EmpNonEntRelRepository.getInstance()
                .queryIsJobByEmployeeIdList(employeeIdList);
        // Grouping lets validateJustOneJob find one employee's stored records with a map lookup,
        // and employees with no stored record get no key.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays.stream(allPrimaryDynArr)
                .collect(Collectors.groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // 记录的开始日期应不晚于结束日期
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            // A blank end date is treated as open-ended and compared as the default maximum end
            // date, while a blank start date skips the start checks.
            if (Objects.isNull(endDate)) {
                // 结束日期为空时，赋值为默认最大结束日期
                endDate = HisEffDateCommonService.getInstance().getDate2999(null);
            }
            // For example, a start of 2021-05-10 and an end of 2021-05-01 put the end a day before
            // the start, so the entity gets the first error.
            if (Objects.nonNull(startDate) && Objects.nonNull(endDate)
                    && HRDateTimeUtils.dayBefore(endDate, startDate)) {
                // 结束日期早于开始日期时，添加错误提示信息
               this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，开始日期应小于或等于结束日期。",
                        "EmpNonEntRelReviseSaveValidator_0", "hr-hspm-opplugin"));
            }


            // 记录的结束日期应不晚于用工结束日期；
            DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
            // Without an employee there are no employment dates and no stored records to look up,
            // so every later check, including the overlap check, is skipped.
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");
            // When the end date was blank, the default maximum stands in here, so an open-ended
            // record fails whenever the employee has an employment end date before that maximum.
            if (Objects.nonNull(endDate) && Objects.nonNull(workEndDate)
                    && HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("保存失败：结束日期应小于或等于用工结束日期“%s”。",
                        "EmpNonEntRelReviseSaveValidator_1", "hr-hspm-opplugin"), dateStr));
            }

            // 记录的开始日期应不早于用工开始日期；
            if (Objects.nonNull(startDate) && Objects.nonNull(workStartDate)
                    && HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity,
                        String.format(ResManager.loadKDString("保存失败：开始日期应大于或等于用工开始日期“%s”。",
                        "EmpNonEntRelReviseSaveValidator_2", "hr-hspm-opplugin"), dateStr));
            }

            // 同一个时间段内，只能同时存在一条记录；
            validateJustOneJob(employeeIdVsPrimaryDynListMap, extendedDataEntity);
        }
    }

    /**
     * Adds at most one overlap error per entity. It rereads the entity's own dates, drops stored
     * records with the same boid and stops at the first stored period that overlaps.
     */
    private void validateJustOneJob(Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap, ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        boolean endDateNullFlag = false;
        // The end date is reread here instead of being passed in, and the flag records that it was
        // blank so the message shows the open-ended text rather than the substituted maximum date.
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
        LOG.info("EmpNonEntRelReviseSaveValidator#validateJustOneJob.boId={}, employeeId={}", boId, employeeId);
        // An employee with no key in the map has no stored records, so nothing can overlap.
        List<DynamicObject> jobList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(jobList)) {
            LOG.info("EmpNonEntRelReviseSaveValidator#validateJustOneJob.primaryDynList.isempty");
            return;
        }
        LOG.info("EmpNonEntRelReviseSaveValidator#validateJustOneJob.before.boIdList={}",
                jobList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // Stored versions of the record being revised are excluded, so it is never compared with
        // itself. For boid 100 and stored boids [100, 200], only 200 is checked.
        List<DynamicObject> jobListFilterCur = jobList.stream()
                .filter(dyn -> boId != dyn.getLong("boid"))
                .collect(Collectors.toList());
        LOG.info("EmpNonEntRelReviseSaveValidator#validateJustOneJob.after.boIdList={}",
                jobListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        for (DynamicObject jobRel : jobListFilterCur) {
            Date startDateFromDB = jobRel.getDate("startdate");
            Date endDateFromDB = jobRel.getDate("enddate");
            if (isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                // The name comes from the operation option variable name and is empty when the
                // option does not set it.
                String name = this.getOption().getVariableValue("name", "");
                // The message shows the entity's own period, not the period of the conflicting
                // stored record.
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                if (endDateNullFlag) {
                    String curStr = ResManager.loadKDString("至今", "EmpNonEntRelReviseSaveValidator_3", "hr-hspm-opplugin");
                    this.addErrorMessage(extendedDataEntity,String.format(ResManager.loadKDString("保存失败：“%1$s”在“%2$s”~“%3$s”已有非在职职业信息。",
                            "EmpNonEntRelReviseSaveValidator_4", "hr-hspm-opplugin"),
                            name, startDateStr, curStr));
                } else {
                    this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("保存失败：“%1$s”在“%2$s”~“%3$s”已有非在职职业信息。",
                            "EmpNonEntRelReviseSaveValidator_4", "hr-hspm-opplugin"),
                            name, startDateStr, endDateStr));
                }
                // Returning at the first conflict keeps a single overlap message even when several
                // stored records overlap.
                return;
            }
        }
    }

    /**
     * Two periods overlap unless one ends before the other starts. A stored period of 2020-01-01
     * to 2020-03-31 against a new one of 2020-05-01 to 2020-12-31 gives false because the stored
     * end is before the new start. A new period of 2020-03-01 to 2020-12-31 passes neither test
     * and gives true.
     */
    private boolean isOverlap(Date startDateFromDB, Date endDateFromDB, Date startDate, Date endDate) {
        if (HRDateTimeUtils.dayBefore(endDateFromDB, startDate) || HRDateTimeUtils.dayBefore(endDate, startDateFromDB)) {
            return false;
        }
        return true;
    }
}
