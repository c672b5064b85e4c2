// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {
    /**
     * A message time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM/dd HH:mm" earlier this year,
     * "yyyy/MM/dd HH:mm" before that. Null gives "".
     */
    public static String getTimeFormatTextWithHourAndMinute(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date) + " " + hm;
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return hm;
        }
        if (days == 1) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("MM/dd", Locale.getDefault()).format(date) + " " + hm;
    }
}
