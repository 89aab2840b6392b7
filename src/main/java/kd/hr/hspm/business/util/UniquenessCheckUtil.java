/*
 * Uniqueness checks across persons for credential numbers, phones and personal e-mails, against the
 * current effective rows of hrpi_percre and hrpi_percontact. Each answers (true, null) when the
 * value is free or empty, and (false, message) when it is taken; with the flag false the message is
 * left null for callers that write their own.
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

public class UniquenessCheckUtil {

    private static final HRBaseServiceHelper PERCONTACT_HELPER = new HRBaseServiceHelper("hrpi_percontact");

    private static final HRBaseServiceHelper PERCRE_HELPER = new HRBaseServiceHelper("hrpi_percre");

    private UniquenessCheckUtil() {
    }

    /** The number is not held by another current effective credential row of the same type. */
    public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String number, boolean flag) {
        if (HRStringUtils.isEmpty(number)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        QFilter filter = currentFilter("number", number).and("credentialstype.id", "=", typeId);
        if (percreId != null) {
            filter.and("id", "!=", percreId);
        }
        return result(PERCRE_HELPER.isExists(filter), flag,
            ResManager.loadKDString("证件信息重复，请修改。", "UniquenessCheckUtil_0", "hr-hspm-opplugin"));
    }

    /** The mobile phone is not held by another person's current effective contact row. */
    public static Tuple<Boolean, String> checkPhone(Long personId, String phone, boolean flag) {
        if (HRStringUtils.isEmpty(phone)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        QFilter filter = currentFilter("phone", phone).and("person.id", "!=", personId);
        return result(PERCONTACT_HELPER.isExists(filter), flag,
            ResManager.loadKDString("“手机号码”已被其他人员使用，请修改。", "UniquenessCheckUtil_1", "hr-hspm-opplugin"));
    }

    /** The personal e-mail is not held by another person's current effective contact row. */
    public static Tuple<Boolean, String> checkPerEmail(Long personId, String email, boolean flag) {
        if (HRStringUtils.isEmpty(email)) {
            return new Tuple<>(Boolean.TRUE, null);
        }
        QFilter filter = currentFilter("peremail", email).and("person.id", "!=", personId);
        return result(PERCONTACT_HELPER.isExists(filter), flag,
            ResManager.loadKDString("“个人电子邮箱”已被其他人员使用，请修改。", "UniquenessCheckUtil_2",
                "hr-hspm-opplugin"));
    }

    private static QFilter currentFilter(String field, String value) {
        return new QFilter(field, "=", value).and("iscurrentversion", "=", "1").and("datastatus", "=", "1");
    }

    private static Tuple<Boolean, String> result(boolean taken, boolean flag, String message) {
        return taken ? new Tuple<>(Boolean.FALSE, flag ? message : null) : new Tuple<>(Boolean.TRUE, null);
    }
}
