/*
 * Checks personal credential records for the deletehspm and savehspm operations and records a
 * fatal error for each failing entity, while every other entity is still checked. Deletion is
 * refused for a record flagged main unless its stored datastatus is "-3". Saving requires a
 * birthday and issue date before the value from HspmDateUtils.getMidnight. For the type whose id
 * equals HspmCommonConstants.NUMBER_1010_ID it also requires a valid number and a single current
 * record. The number must also pass UniquenessCheckUtil. Stored records are read through one
 * helper bound to hrpi_percre.
 */
package kd.hr.hspm.opplugin.reform;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.ServiceFactory;
import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.hrmp.hrpi.common.util.HRPIDynamicObjectUtil;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;

class PercreReformValidator extends AbstractValidator {

    /**
     * 服务助手
     */
    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_percre");

    @Override
    public void validate() {
        ExtendedDataEntity[] dataEntities = getDataEntities();
        // With no entities there is nothing to check.
        if (null == dataEntities || dataEntities.length == 0) {
            return;
        }
        String operateKey = getOperateKey();
        // Any operation key other than these two cases passes without checks.
        switch (operateKey) {
            case "deletehspm":
                Arrays.stream(dataEntities).forEach(v -> {
                    // ismajor comes from the submitted entity, while datastatus comes from the
                    // stored row with the same id.
                    DynamicObject dy = serviceHelper.queryOne("ismajor,datastatus", v.getDataEntity().getLong("id"));
                    boolean ismajor = (Boolean)v.getValue("ismajor");
                    if (ismajor && !"-3".equals(dy.getString("datastatus"))) {
                            addFatalErrorMessage(v,
                                    ResManager.loadKDString("主证件不可删除。", "PercreReformValidator_1", "hr-hspm-opplugin"));
                    }
                });
                break;
            case "savehspm":
                // The limit is computed once, so every entity is compared with the same instant.
                Date midnight = HspmDateUtils.getMidnight();
                Arrays.stream(dataEntities).forEach(v -> {
                    DynamicObject percreDy = v.getDataEntity();
                    //验证出生日期
                    if (null != percreDy.get("birthday")) {
                        Date birthday = percreDy.getDate("birthday");
                        // before is strict, so a date equal to midnight fails, as does any later
                        // date.
                        if (birthday != null && !birthday.before(midnight)) {
                            addFatalErrorMessage(v,
                                ResManager.loadKDString("出生日期应早于当前日期。", "PercreReformValidator_2", "hr-hspm-opplugin"));
                            // return leaves only this entity's lambda call and skips its remaining
                            // checks, while the stream goes on to the next entity.
                            return;
                        }
                    }
                    //验证证件签发日期
                    if (null != percreDy.get("issuedate")) {
                        Date issueDate = percreDy.getDate("issuedate");
                        if (issueDate != null && !issueDate.before(midnight)) {
                            addFatalErrorMessage(v,
                                ResManager.loadKDString("证件签发日期应早于当前日期。", "PercreReformValidator_3", "hr-hspm-opplugin"));
                            return;
                        }
                    }
                    Long typeId = percreDy.getLong("credentialstype.id");
                    String number = percreDy.getString("number");
                    //验证身份证格式
                    if (HspmCommonConstants.NUMBER_1010_ID.equals(typeId)) {
                        // The identity service is asked first, with region CN01. If it answers
                        // null, the check falls back to the local 18-digit check in
                        // IDCardUtils.verify18.
                        Boolean isValid = ((IHspmIdentityService)ServiceFactory
                            .getService(IHspmIdentityService.class)).validIdentityCardNo(null, "CN01", number);
                        if (isValid == null) {
                            isValid = IDCardUtils.verify18(number);
                        }
                        if (!isValid) {
                            addFatalErrorMessage(v, ResManager.loadKDString("“证件号码”格式不正确，请修改。",
                                "PercreReformValidator_4", "hr-hspm-opplugin"));
                            return;
                        }
                        // There is no return here, so the duplicate-number check below can add a
                        // second message for the same entity.
                        if (isMultiIdCard(percreDy)) {
                            addFatalErrorMessage(v, ResManager.loadKDString(
                                "证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。",
                                "PercreReformValidator_5", "hr-hspm-opplugin"));
                        }
                    }
                    // This check runs for every credential type, not only the ID card type.
                    if (isPercreNumberRepeat(number, typeId, percreDy.getLong("id"))) {
                        addFatalErrorMessage(v,
                            ResManager.loadKDString("证件信息重复，请修改。", "PercreReformValidator_6", "hr-hspm-opplugin"));
                    }
                });
        }
    }

    /**
     * 证件号码重复性校验
     *
     * @param number 证件号码
     * @param typeId 证件类型
     * @param percreId 证件信息id
     * @return 是否重复
     */
    private boolean isPercreNumberRepeat(String number, Long typeId, Long percreId) {
        // An empty number, or a missing or non-positive type id, is never reported as a repeat.
        if (HRStringUtils.isNotEmpty(number) && typeId != null && typeId > 0) {
            Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkCardNo(percreId, typeId, number, false);
            // item1 from checkCardNo is negated, so an item1 of false means the number is a
            // repeat.
            return !checkResult.item1;
        }
        return false;
    }

    /**
     * 验证该人员是否已有其他同类型的当前版本证件
     * @param percreDy 证件信息
     * @return 是否已存在
     */
    private boolean isMultiIdCard(DynamicObject percreDy) {
        // Counts current-version records with the same person and credential type. For example,
        // one other current ID card for the person gives a count of 1 and a true result.
        QFilter qFilter= new QFilter("person", "=", HRPIDynamicObjectUtil.getBasicDataValue(percreDy,"person"))
                .and(new QFilter( "iscurrentversion", "=", "1"))
                .and("credentialstype", "=", percreDy.getLong( "credentialstype.id"));
        // Excluding the record's own primary key keeps an edited record from counting itself.
        if (null!= percreDy.getPkValue()) {
            qFilter.and(new QFilter("id", "!=", percreDy.getPkValue()));
        }
        return serviceHelper.count("hrpi_percre", new QFilter[] {qFilter})>0;
    }

}
