/*
 * Checks credential records before they are saved. If an entry uses the credential type equal to
 * HspmCommonConstants.NUMBER_1010_ID, its number is validated first, and only a valid number then
 * gets the one-per-person duplicate check. Every entry gets the type-plus-number uniqueness check
 * and the date checks against today's midnight. Import override runs all of these and then
 * confirms that each referenced row exists for the given person number. It also blocks clearing
 * ismajor by import while a major current row is still present.
 */
package kd.hr.hspm.opplugin.infoclassify.percre;

import java.util.Date;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hspm.business.domian.service.infoclassify.IPercreService;
import kd.hr.hspm.business.mservice.IHspmIdentityService;
import kd.hr.hspm.business.util.UniquenessCheckUtil;
import kd.sdk.hr.hspm.common.constants.HspmCommonConstants;
import kd.sdk.hr.hspm.common.dto.InfoClassifyEntityKeyDTO;
import kd.sdk.hr.hspm.common.utils.HspmDateUtils;
import kd.sdk.hr.hspm.common.utils.IDCardUtils;
import kd.sdk.hr.hspm.opplugin.InfoClassifyValidator;

/**
 * <p>
 * 证件信息InfoClassifyEntityKeyDTO.PERCRE校验器
 * </p>
 *
 */
public class PercreValidator extends InfoClassifyValidator {

    /**
     * Supplies the per-person duplicate lookup used by validateIdCard.
     */
    private final IPercreService percreService = IPercreService.getInstance();

    /**
     * Bound to hrpi_percre. In validateImportOverride it is used only for the ismajor lookup.
     */
    private final HRBaseServiceHelper PERCRE_SERVER_HELPER = new HRBaseServiceHelper("hrpi_percre");

    @Override
    protected void validateNew(ExtendedDataEntity[] dataEntities) {
        // Taken once per batch, so every entity is compared against the same midnight value.
        Date now = HspmDateUtils.getMidnight();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            // 验证身份证号码是否正确
            boolean isValid = validIdentityCardNo(dataEntity);
            // An invalid ID number has already added its error, so the duplicate-ID check is
            // skipped for it. Entries of other credential types return true here.
            if (isValid) {
                this.validateIdCard(dataEntity);
            }
            // 校验证件类型+证件号码唯一性
            this.validateCredentialstypeAndNumberUnique(dataEntity);
            // 时间 校验
            this.validateDate(dataEntity, now);
        }
    }

    /**
     * The issue date uses the allow-equal comparison while the birthday uses the plain one. A
     * missing date skips its check.
     */
    private void validateDate(ExtendedDataEntity dataEntity, Date now) {
        DynamicObject dy = dataEntity.getDataEntity();// 实体数据包
        Date issueDate = dy.getDate("issuedate");// 签发日期
        Date birthday = dy.getDate("birthday");// 出生日期

        if (!HRObjectUtils.isEmpty(issueDate)) {
            // 非空时，如果当前日期在证件签发日期前，报错
            this.validateDateCompareAllowEqual(dataEntity, issueDate, now,
                ResManager.loadKDString("证件签发日期应早于当前日期。", "PercreValidator_4", "hr-hspm-opplugin"));
        }
        if (!HRObjectUtils.isEmpty(birthday)) {
            // 非空时，当前日期如果当前日期在证件出生日期前，报错
            this.validateDateCompare(dataEntity, birthday, now,
                ResManager.loadKDString("出生日期应早于当前日期。", "PersoninfoValidator_1",
                    "hr-hspm-opplugin"));
        }
    }

    @Override
    protected void validateOverride(ExtendedDataEntity[] dataEntities) {
        // Override saves reuse the new-record checks.
        this.validateNew(dataEntities);
    }

    /**
     * 导入新增场景验证
     */
    @Override
    protected void validateImportNew(ExtendedDataEntity[] dataEntities) {
        // Import new reuses the new-record checks.
        this.validateNew(dataEntities);
    }

    /**
     * 导入覆盖场景验证
     */
    @Override
    protected void validateImportOverride(ExtendedDataEntity[] dataEntities) {
        // All the new-record checks run first, so the existence errors below are added on top of
        // any earlier ones.
        this.validateOverride(dataEntities);

        // The source entity is worked out from the first entity's type name. The array must
        // therefore be non-empty, or indexing [0] throws, and every entry is taken to share that
        // type.
        String formId = dataEntities[0].getDataEntity().getDataEntityType().getName();
        InfoClassifyEntityKeyDTO infoClassifyEntityKeyDTO = InfoClassifyEntityKeyDTO.getEntityKeyEnumByFormKey(formId);
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(infoClassifyEntityKeyDTO.getSourceKey());
        // 校验是否存在
        for (ExtendedDataEntity dataEntity : dataEntities) {
            long boid = dataEntity.getDataEntity().getLong("boid");
            // Rows without a boid have nothing to match, so the existence check is skipped for
            // them.
            if (boid == 0L) {
                continue;
            }

            String personNumber = dataEntity.getDataEntity().getString("person.number");
            QFilter qFilter = new QFilter("boid", "=", boid);
            qFilter.and(new QFilter("person.number", "=", personNumber));
            // The row must exist under both the same boid and the same person number. For example,
            // a boid that belongs to another person's number is reported as not found.
            if (!serviceHelper.isExists(qFilter)) {
                this.addFatalErrorMessage(dataEntity,
                    String.format(
                        ResManager.loadKDString("数据更新失败，失败原因：系统找不到“业务ID：%1$s，姓名.工号：%2$s”的数据行。",
                            "PercreValidator_5", "hr-hspm-opplugin"),
                        boid, personNumber));
            } else {
                // 不是主要时进行校验，存在主要数据，报错提示不能改为否
                if (!dataEntity.getDataEntity().getBoolean("ismajor")) {
                    // This narrows the same boid and person-number filter to a current row with
                    // ismajor true and the listed status values, and then queries it against
                    // hrpi_percre.
                    qFilter.and(new QFilter("ismajor", "=", Boolean.TRUE));
                    qFilter.and(new QFilter("iscurrentversion", "=", "1"));
                    qFilter.and(new QFilter("datastatus", "=", "1"));
                    qFilter.and(new QFilter("initstatus", "=", "2"));
                    if (PERCRE_SERVER_HELPER.isExists(qFilter)) { // 已存在主要数据，报错提示不能改为否
                        // The field's localised display name is put into the message, so it
                        // matches the label the user sees.
                        String name = dataEntity.getDataEntity().getDynamicObjectType().getProperty("ismajor")
                            .getDisplayName().getLocaleValue();
                        this.addFatalErrorMessage(dataEntity,
                            String.format(ResManager.loadKDString("无法在导入时将“%s”的值改为否，请在页面进行操作。",
                                "PercreValidator_3", "hr-hspm-opplugin"), name));
                    }
                }
            }
        }
    }

    @Override
    protected void validateImportOverridenew(ExtendedDataEntity[] dataEntities) {
        this.validateImportOverride(dataEntities);
    }

    /**
     * 验证身份证号码是否正确
     * 
     * @param dataEntity
     */
    private boolean validIdentityCardNo(ExtendedDataEntity dataEntity) {
        // The default is TRUE, so credential types other than NUMBER_1010_ID always count as valid
        // here.
        Boolean isValid = Boolean.TRUE;
        DynamicObject dy = dataEntity.getDataEntity();// 实体数据包
        long credentialstypeId = dy.getLong("credentialstype.id");
        // 只有选择的证件类型为中国居民身份证时，才进行标准的居民身份证正确性校验
        if (credentialstypeId == HspmCommonConstants.NUMBER_1010_ID) {
            String number = dy.getString("number");
            // The service may return null. In that case the local 18-digit check below decides the
            // result.
            isValid = IHspmIdentityService.getInstance().validIdentityCardNo(null, "CN01", number);
            // 校验服务返回null时，直接进行标准的居民身份证校验
            if (isValid == null) {
                isValid = IDCardUtils.verify18(number);
            }

            // After the fallback, isValid is treated as non-null when it is unboxed here.
            if (!isValid) {
                this.addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("身份证号码非法，请检查。", "PercreValidator_2", "hr-hspm-opplugin"));
            }
        }
        return isValid;
    }

    /**
     * 校验是否已经存在证件类型为中国居民身份证
     */
    private void validateIdCard(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();// 实体数据包
        long credentialstypeId = dy.getLong("credentialstype.id");
        // 只有选择的证件类型为中国居民身份证时，才进行重复数据的校验
        if (credentialstypeId == HspmCommonConstants.NUMBER_1010_ID) {
            // 当前数据所属人员id
            long personIdDy = dy.getLong("person.id");
            // The record's own id is passed so the lookup can leave it out of the count. An update
            // then does not clash with itself.
            boolean isExists = percreService.isExistsByCredentialstype(dy.getLong("id"), personIdDy,
                credentialstypeId); // 存在重复数据
            if (isExists) {
                this.addFatalErrorMessage(dataEntity,
                    ResManager.loadKDString("证件类型为“中国居民身份证”的证件信息已存在，请勿重复添加。", "PercreValidator_1",
                        "hr-hspm-opplugin"));
            }
        }
    }

    /**
     * 校验是否已经存在【证件类型】相同，且【证件号码】相同的数据
     */
    private void validateCredentialstype(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();// 实体数据包
        long credentialstypeId = dy.getLong("credentialstype.id");
        // 只有选择的证件类型不为中国居民身份证时，才进行牵扯证件号码的信息的重复数据唯一性校验
        if (credentialstypeId != HspmCommonConstants.NUMBER_1010_ID) {
            String number = dy.getString("number");// 证件号码
            // 当前数据所属人员id
            long personId = dy.getLong("person.id");
            boolean isExists = percreService.isExistsByCredentialstypeAndNumber(dy.getLong("id"), personId,
                credentialstypeId, number);
            if (isExists) {
                this.addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("证件信息重复，请修改。", "PercreValidator_0", "hr-hspm-opplugin"));
            }
        }
    }

    /**
     * 校验证件类型+证件号码唯一性
     *
     * @param dataEntity
     */
    private void validateCredentialstypeAndNumberUnique(ExtendedDataEntity dataEntity) {
        DynamicObject dy = dataEntity.getDataEntity();// 实体数据包
        long credentialstypeId = dy.getLong("credentialstype.id");
        Long percreId = dy.getLong("id");
        String number = dy.getString("number");// 证件号码
        // A missing type (id 0) or an empty number skips the check. This check applies to every
        // credential type, the NUMBER_1010_ID type included.
        if (credentialstypeId == 0 || StringUtils.isEmpty(number)) {
            return;
        }
        // percreId is passed so the record itself is not counted. item1 false adds the util's
        // message in item2.
        Tuple<Boolean, String> checkResult = UniquenessCheckUtil.checkCardNo(percreId, credentialstypeId, number, true);
        if (!checkResult.item1) {
            this.addFatalErrorMessage(dataEntity, checkResult.item2);
        }
    }
}
