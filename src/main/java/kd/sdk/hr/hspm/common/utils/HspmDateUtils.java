/*
 * Date helpers of the personnel-file application.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Date;

public class HspmDateUtils {

    private HspmDateUtils() {
    }

    public static Date getMidnight() {
        return null;
    }
}
