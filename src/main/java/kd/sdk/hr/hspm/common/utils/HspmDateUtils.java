/*
 * Date helpers of the personnel-file application.
 */
package kd.sdk.hr.hspm.common.utils;

import java.util.Calendar;
import java.util.Date;

public class HspmDateUtils {

    private HspmDateUtils() {
    }

    /** Today at 00:00. */
    public static Date getMidnight() {
        // Calendar.getInstance uses the JVM's default time zone, so the result is the start of
        // today in that zone, not in UTC.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
