/*
 * Validates base-location revision saves. Each record's dates are checked against each other and
 * against the dates of its employee's employment relation. The record's period may also not
 * overlap another stored record of the same employee. Stored records for all employees in the
 * batch are fetched in one repository call before the loop, grouped by employee id, and then
 * passed to the overlap check for each record.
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
import kd.hr.hspm.business.domian.repository.inforevise.BaseLocationRepository;

public class BaseLocationReviseSaveValidator extends AbstractValidator {
    private static final Log LOG = LogFactory.getLog(BaseLocationReviseSaveValidator.class);

    @Override
    public void validate() {
        ExtendedDataEntity[] extendedDataEntities = this.getDataEntities();

        // Collects employee ids from the whole batch so the stored records can be fetched in a
        // single query.
        List<Long> employeeIdList = Arrays.stream(extendedDataEntities).map(extendedDataEntity
                -> extendedDataEntity.getDataEntity().getLong("employee.id")).collect(Collectors.toList());
        DynamicObject[] allPrimaryDynArr = BaseLocationRepository.getInstance().queryIsJobByEmployeeIdList(employeeIdList);
        // Groups stored records by employee id; an employee with no stored records has no key,
        // which the overlap check treats as nothing to compare.
        Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap = Arrays.stream(allPrimaryDynArr).collect(Collectors.groupingBy(dyn -> dyn.getLong("employee.id")));
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            Date startDate = dataEntity.getDate("startdate");
            Date endDate = dataEntity.getDate("enddate");
            if (Objects.isNull(endDate)) {
                // A missing end date is treated as open-ended via the 2999 date, so the checks
                // below can still compare it.
                endDate = HisEffDateCommonService.getInstance().getDate2999(null);
            }
            //开始日期大于结束日期 报错
            if (Objects.nonNull(startDate) && Objects.nonNull(endDate) && HRDateTimeUtils.dayBefore(endDate, startDate)) {
                this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("保存失败，开始日期应小于或等于结束日期。", "BaseLocationReviseSaveValidator_0", "hr-hspm-opplugin"));
            }
            // 从用工关系中取开始、结束日期
            DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
            if (Objects.isNull(employeeDyn)) {
                continue;
            }
            Date workStartDate = employeeDyn.getDate("startdate");
            Date workEndDate = employeeDyn.getDate("enddate");

            //如果结束日期在用工关系的结束日期之后，报错
            if (Objects.nonNull(endDate) && Objects.nonNull(workEndDate) && HRDateTimeUtils.dayBefore(workEndDate, endDate)) {
                String dateStr = HRDateTimeUtils.format(workEndDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("保存失败：结束日期应小于或等于用工结束日期“%s”。", "BaseLocationReviseSaveValidator_1", "hr-hspm-opplugin"), dateStr));
            }
            //如果开始日期在用工关系的开始日期之前,报错
            if (Objects.nonNull(startDate) && Objects.nonNull(workStartDate) && HRDateTimeUtils.dayBefore(startDate, workStartDate)) {
                String dateStr = HRDateTimeUtils.format(workStartDate, "yyyy-MM-dd");
                this.addErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("保存失败：开始日期应大于或等于用工开始日期“%s”。", "BaseLocationReviseSaveValidator_2", "hr-hspm-opplugin"), dateStr));
            }
            // 校验与该员工已有的常驻工作地记录时间段不重叠
            validateJustOneJob(employeeIdVsPrimaryDynListMap, extendedDataEntity);

        }
    }

    /**
     * 校验工作地信息记录
     *
     * @param employeeIdVsPrimaryDynListMap 员工ID与已有记录的映射
     * @param extendedDataEntity 当前数据
     */
    private void validateJustOneJob(Map<Long, List<DynamicObject>> employeeIdVsPrimaryDynListMap, ExtendedDataEntity extendedDataEntity) {
        DynamicObject dataEntity = extendedDataEntity.getDataEntity();
        Date startDate = dataEntity.getDate("startdate");
        Date endDate = dataEntity.getDate("enddate");
        // Remembers that the end date was empty so the message can show the localized "至今" instead
        // of the 2999 date.
        boolean endDateNullFlag = false;
        if (Objects.isNull(endDate)) {
            endDateNullFlag = true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDate = HisEffDateCommonService.getInstance().getDate2999(sdf);
        }
        long boId = dataEntity.getLong("boid");
        DynamicObject employeeDyn = dataEntity.getDynamicObject("employee");
        if (Objects.isNull(employeeDyn)) {
            return;
        }
        long employeeId = employeeDyn.getLong("id");
        LOG.info("BaseLocationReviseSaveValidator#validateJustOneJob.boId={}, employeeId={}", boId, employeeId);

        // Stored records come from the map built in validate, not from a query per record.
        List<DynamicObject> jobList = employeeIdVsPrimaryDynListMap.get(employeeId);
        if (CollectionUtils.isEmpty(jobList)) {
            LOG.info("BaseLocationReviseSaveValidator#validateJustOneJob.primaryDynList.isempty");
            return;
        }
        LOG.info("BaseLocationReviseSaveValidator#validateJustOneJob.before.boIdList={}", jobList.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));
        // Drops stored records with the same boid, so a revision is never compared with the stored
        // versions of the record it revises.
        List<DynamicObject> jobListFilterCur = jobList.stream().filter(dyn -> boId != dyn.getLong("boid")).collect(Collectors.toList());
        LOG.info("BaseLocationReviseSaveValidator#validateJustOneJob.after.boIdList={}", jobListFilterCur.stream().map(dyn -> dyn.getLong("boid")).collect(Collectors.toList()));

        for (DynamicObject jobRel : jobListFilterCur) {
            Date startDateFromDB = jobRel.getDate("startdate");
            Date endDateFromDB = jobRel.getDate("enddate");
            // Stops at the first overlapping record, so at most one overlap message is added per
            // data entity.
            if (this.isOverlap(startDateFromDB, endDateFromDB, startDate, endDate)) {
                // The "name" option variable fills the first placeholder and defaults to an empty
                // string.
                String name = this.getOption().getVariableValue("name", "");
                String startDateStr = HRDateTimeUtils.format(startDate, "yyyy-MM-dd");
                String endDateStr = HRDateTimeUtils.format(endDate, "yyyy-MM-dd");
                // The dates in the message are the new record's own period, not the stored
                // record's period.
                if (endDateNullFlag) {
                    String curStr = ResManager.loadKDString("至今", "BaseLocationReviseSaveValidator_3", "hr-hspm-opplugin");
                    this.addErrorMessage(extendedDataEntity,
                            String.format(ResManager.loadKDString(
                                    "保存失败：“%1$s”在“%2$s”~“%3$s”已有常驻工作地信息。",
                                    "BaseLocationReviseSaveValidator_4", "hr-hspm-opplugin"), name, startDateStr, curStr));
                } else {
                    this.addErrorMessage(extendedDataEntity,
                            String.format(ResManager.loadKDString(
                                    "保存失败：“%1$s”在“%2$s”~“%3$s”已有常驻工作地信息。",
                                    "BaseLocationReviseSaveValidator_4", "hr-hspm-opplugin"), name, startDateStr, endDateStr));
                }
                return;
            }
        }
    }

    /**
     * @param startDateFromDB 数据库的开始日期
     * @param endDateFromDB 数据库的结束日期
     * @param startDate 新数据的开始日期
     * @param endDate 新数据的结束日期

     * @return 是否重叠
     * @description 判断时间段是否重叠
     */
    private boolean isOverlap(Date startDateFromDB, Date endDateFromDB, Date startDate, Date endDate) {
        // Both ends are inclusive: the periods are kept apart only if one ends on a day before the
        // other starts. If a stored record ends on day 10 and the new one starts on day 10,
        // neither dayBefore is true, so they overlap.
        if (!HRDateTimeUtils.dayBefore(endDateFromDB, startDate) && !HRDateTimeUtils.dayBefore(endDate, startDateFromDB)) {
            return true;
        }
        return false;
    }
}
