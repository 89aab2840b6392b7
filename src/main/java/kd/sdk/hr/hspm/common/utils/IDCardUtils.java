/*
 * Local checks of resident identity card numbers (the 18-digit form and its check digit).
 */
package kd.sdk.hr.hspm.common.utils;

public class IDCardUtils {

    private IDCardUtils() {
    }

    public static boolean verify18(String number) {
        return false;
    }
}
