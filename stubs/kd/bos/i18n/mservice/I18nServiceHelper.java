// Stand-in for the host platform's telephone service, handing on to libphonenumber (region CN without a "+").
package kd.bos.i18n.mservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import kd.bos.i18n.api.model.TelephoneParseResult;

public class I18nServiceHelper {
    private static final PhoneNumberUtil PHONES = PhoneNumberUtil.getInstance();
    private static final String DEFAULT_REGION = "CN";

    public static TelephoneParseResult parseTelephone(String telephone) {
        try {
            PhoneNumber number = PHONES.parse(telephone, DEFAULT_REGION);
            return new TelephoneParseResult(true, null, telephone,
                    new ArrayList<>(PHONES.getRegionCodesForCountryCode(number.getCountryCode())));
        } catch (NumberParseException e) {
            return new TelephoneParseResult(false, "电话号码无法解析：" + telephone, telephone, new ArrayList<>());
        }
    }

    /** "code" is "true" when the number is valid in one of the countries, else "false" with a "message". */
    public static Map<String, String> verifyTelephoneNumberFormat(String telephone, String... countries) {
        Map<String, String> result = new HashMap<>();
        boolean valid = false;
        try {
            PhoneNumber number = PHONES.parse(telephone, DEFAULT_REGION);
            valid = Arrays.stream(countries).anyMatch(country -> PHONES.isValidNumberForRegion(number, country));
        } catch (NumberParseException e) {
            valid = false;
        }
        result.put("code", String.valueOf(valid));
        if (!valid) {
            result.put("message", "电话号码格式不正确：" + telephone);
        }
        return result;
    }
}
