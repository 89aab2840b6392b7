/*
 * Checks the contact-information record before it is saved: the mobile number and other mobile
 * number must parse and pass the international telephone format check, and the personal and
 * company e-mail addresses must look like e-mail addresses. The mobile number and the personal
 * e-mail are also checked for uniqueness through UniquenessCheckUtil. New, override and
 * import-override saves all end in the same per-entity checks. Each failure adds a fatal error to
 * that entity, and checking carries on, so one record can collect several messages.
 */
package kd.hr.hspm.opplugin.infoclassify.percontact;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.i18n.api.model.TelephoneParseResult;
import kd.bos.i18n.mservice.I18nServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * <p>
 * 联系信息 InfoClassifyEntityKeyDTO.PERCONTACT 校验器
 * </p>
 *
 */
public class PercontactValidator extends InfoClassifyValidator {

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Each entity is checked on its own, and phone checks always run before e-mail checks.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 1、校验手机号码和其他手机号码的格式
            this.validatePhone(dataEntity);
            // 2、校验电子邮箱格式
            this.validatePerEmail(dataEntity);
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override saves use exactly the same rules as new records.
        this.validateNew(dataEntities);
    }

    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // Import override also uses the same rules, through validateOverride and then validateNew.
        this.validateOverride(dataEntities);
    }

    /**
     * 校验手机号码
     * 
     * @param dataEntity
     */
    private void validatePhone(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // 手机号码
        String phoneDy = dy.getString("phone");
        // 其他手机号码
        String otherphoneDy = dy.getString("otherphone");
        // An empty number skips the format check, so the field stays optional.
        if (HRStringUtils.isNotEmpty(phoneDy)) {
            // 校验手机号码格式规则
            this.validatePhone(dataEntity, phoneDy,
                ResManager.loadKDString("“手机号码”格式不正确，请修改。", "PercontactValidator_0", "hr-hspm-opplugin"));
        }
        if (HRStringUtils.isNotEmpty(otherphoneDy)) {
            // 校验其他手机号码格式规则
            this.validatePhone(dataEntity, otherphoneDy,
                ResManager.loadKDString("“其他手机号码”格式不正确，请修改。", "PercontactValidator_1", "hr-hspm-opplugin"));
        }
        // 校验手机唯一性
        this.validatePhoneUniqueness(dataEntity);
    }

    /**
     * 校验手机唯一性
     */
    private void validatePhoneUniqueness(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // This runs even when phone is empty, so how an empty or null phone is treated is left to
        // UniquenessCheckUtil. The other mobile number is never checked for uniqueness.
        String phone = dy.getString("phone");
        Long personId = dy.getLong("person.id");
        // 校验手机唯一性
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPhone(personId, phone, true);
        if (!checkResult.item1) {
            this.addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }

    /**
     * 校验手机号码的格式
     * 
     * @param dataEntity
     * @param phoneDy
     * @param defaultErrMsg
     */
    private void validatePhone(ExtendedDataEntity dataEntity, String phoneDy, String defaultErrMsg) {
        // The parse result carries both the normalised number and every country it could belong
        // to. If parsing fails, the service's own error message is shown instead of the default
        // one.
        TelephoneParseResult telephoneParseResult = I18nServiceHelper.parseTelephone(phoneDy);
        if (!telephoneParseResult.isSuccess()) {
            // 校验错误
            this.addFatalErrorMessage(dataEntity, telephoneParseResult.getErrorMsg());
            return;
        }

        // 电话号码所属的所有国家
        List<String> countryList = telephoneParseResult.getCountryList();
        // The number is checked against all candidate countries together, not only the first one.
        Map<String, String> result =
            I18nServiceHelper.verifyTelephoneNumberFormat(telephoneParseResult.getTelephone(),
                countryList.toArray(new String[0]));
        // An empty or null result map counts as a failure and shows the caller's field-specific
        // message.
        if (HRObjectUtils.isEmpty(result)) {
            // 手机号码格式不正确
            this.addFatalErrorMessage(dataEntity, defaultErrMsg);
            return;
        }

        String code = result.get("code");
        // The code value is compared as the string "true". For example, a code of "false" or a
        // missing code adds the map's message entry as the error.
        if (!HRStringUtils.equals(Boolean.TRUE.toString(), code)) {
            // 手机号码格式不正确
            this.addFatalErrorMessage(dataEntity, result.get("message"));
        }
    }

    /**
     * 电子邮箱校验
     */
    private void validatePerEmail(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();
        // 个人电子邮箱
        String peremail = dy.getString("peremail");
        // 公司电子邮箱
        String busEmail = dy.getString("busemail");
        // A bad format on either address adds its own error, but the uniqueness check below still
        // runs. Only peremail is checked for uniqueness, even when it is empty.
        Long personId = dy.getLong("person.id");
        // 校验格式
        if (HRStringUtils.isNotEmpty(peremail) && !StringUtils.isEmail(peremail)) {
            this.addFatalErrorMessage(dataEntity,
                ResManager.loadKDString("“个人电子邮箱”格式不正确，请修改。", "PercontactValidator_2", "hr-hspm-opplugin"));
        }
        if (HRStringUtils.isNotEmpty(busEmail) && !StringUtils.isEmail(busEmail)) {
            this.addFatalErrorMessage(dataEntity,
                ResManager.loadKDString("“公司电子邮箱”格式不正确，请修改。", "PercontactValidator_3", "hr-hspm-opplugin"));
        }

        // 校验唯一性
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkPerEmail(personId, peremail, true);
        // item1 false means the check failed, and item2 holds the ready-made message to show.
        if (!checkResult.item1) {
            this.addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }
}
