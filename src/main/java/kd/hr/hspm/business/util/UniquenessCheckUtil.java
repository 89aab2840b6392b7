/*
 * Uniqueness checks across persons for credential numbers, phones and personal e-mails; each
 * answers (false, message) when the value is already taken.
 */
package kd.hr.hspm.business.util;

import kd.bos.dataentity.Tuple;

public class UniquenessCheckUtil {

    private UniquenessCheckUtil() {
    }

    public static Tuple<Boolean, String> checkCardNo(Long percreId, Long typeId, String number, boolean flag) {
        return null;
    }

    public static Tuple<Boolean, String> checkPhone(Long personId, String phone, boolean flag) {
        return null;
    }

    public static Tuple<Boolean, String> checkPerEmail(Long personId, String email, boolean flag) {
        return null;
    }
}
