// Stand-in for the HR base platform's effective-date helpers.
package kd.hr.hbp.business.domain.service.impl.newhismodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HisEffDateCommonService {
    private static final HisEffDateCommonService INSTANCE = new HisEffDateCommonService();

    public static HisEffDateCommonService getInstance() {
        return INSTANCE;
    }

    /** 2999-12-31, the end date of a record that has no end. */
    public Date getDate2999(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2999, Calendar.DECEMBER, 31);
        return calendar.getTime();
    }
}
