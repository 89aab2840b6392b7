// Stand-in for the HR base platform's date helpers.
package kd.hr.hbp.common.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;

public class HRDateTimeUtils {
    private static LocalDate day(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Whether the day of first is before the day of second. */
    public static boolean dayBefore(Date first, Date second) {
        return day(first).isBefore(day(second));
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static Date getSysMaxDate() {
        return HisEffDateCommonService.getInstance().getDate2999(null);
    }

    /** Whole units ("yyyy" years, "MM" months, else days) from from to to. */
    public static long dateDiff(String unit, Date from, Date to) {
        ChronoUnit chronoUnit = "yyyy".equals(unit) ? ChronoUnit.YEARS : "MM".equals(unit) ? ChronoUnit.MONTHS : ChronoUnit.DAYS;
        return chronoUnit.between(day(from), day(to));
    }
}
