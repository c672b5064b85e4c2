/*
 * Static date helpers built on java.util.Calendar in the device's default time zone and locale:
 * formatting, day counts, month lengths, age range checks and relative timestamps for display.
 * getRelativeTime builds on isSameCalendarDay, isYesterday and daysBetween, testing from the
 * finest interval to the coarsest so the first match wins. The class keeps no fields, so calls
 * share no state.
 */
package com.meldenex.social.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间日期工具类
 */
public final class DateUtil {

    /**
     * 格式化为 yyyy年MM月dd日
     *
     * @param date 时间戳
     * @return 格式化后的日期
     */
    public static String formatDate(long date) {
        // A new SimpleDateFormat is built per call because a shared instance is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.getDefault());
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * 获取两个时间戳之间的天数差
     *
     * @param start 开始时间戳
     * @param end   结束时间戳
     * @return 天数差（取绝对值）
     */
    public static int daysBetween(long start, long end) {
        // Both instants are truncated to local midnight before subtracting, so only calendar days
        // count: 23:59 on one day and 00:01 on the next give 1.
        Calendar startCal = Calendar.getInstance();
        startCal.setTimeInMillis(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTimeInMillis(end);

        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);

        endCal.set(Calendar.HOUR_OF_DAY, 0);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);

        // Dividing by the milliseconds in a day and rounding absorbs days of 23 or 25 hours across
        // a daylight-saving change; the absolute value makes argument order irrelevant.
        return Math.abs((int) Math.round((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (1000.0 * 60 * 60 * 24)));
    }

    /**
     * 获取指定年月的天数
     *
     * @param year  年份
     * @param month 月份（1-12）
     * @return 该月份的天数
     */
    public static int getDaysInMonth(int year, int month) {
        // Invalid input takes a fallback instead of throwing: a negative month gives 31, month 0
        // or 13 gives 30, and a valid month with a non-positive year follows the fixed table, with
        // February as 29.
        if (year <= 0 || month <= 0 || month > 12) {
            // 参数无效时按月份估算天数，无法判断时返回31天
            return (month < 0 || month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                    || month == 10 || month == 12) ? 31 : ((month == 2) ? 29 : 30);
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; day 1 keeps the date valid before
        // getActualMaximum reads the month length, so February of a leap year gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取下一个中午12点的时间戳
     *
     * @return 下一个中午12点的毫秒时间戳
     */
    public static long getNextNoonMillis() {
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        noon.set(Calendar.MILLISECOND, 0);
        // 检查当前时间是否晚于中午12点的时间
        if (System.currentTimeMillis() > noon.getTimeInMillis()) {
            // After noon, say 13:00, the result is tomorrow's noon; before it, say 11:00, today's;
            // exactly at noon the strict comparison keeps today's.
            noon.add(Calendar.DAY_OF_MONTH, 1);
        }
        return noon.getTimeInMillis();
    }

    /**
     * 获取相对时间（"刚刚"、"X分钟前"、"X小时前"、"昨天HH:mm"、"X天前"、"MM-dd"、"yyyy-MM-dd"）
     *
     * @param timeMillis 时间戳（毫秒），为0时返回空字符串
     * @return 格式化后的时间字符串
     */
    public static String getRelativeTime(long timeMillis) {
        if (timeMillis == 0) {
            return "";
        }

        long now = System.currentTimeMillis();
        // A timestamp in the future gives a negative diff, which always falls into the first
        // branch and shows 刚刚.
        long diff = now - timeMillis;

        // 小于1分钟
        if (diff < 60 * 1000) {
            return "刚刚";
        }

        // 小于1小时
        if (diff < 60 * 60 * 1000) {
            // Integer division floors the count: 119 seconds ago shows 1分钟前.
            return (int) (diff / (60 * 1000)) + "分钟前";
        }

        Calendar nowCal = Calendar.getInstance();
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(timeMillis);

        // 同一天
        if (isSameCalendarDay(nowCal, msgCal)) {
            // Only reached when diff is at least an hour, so the count starts at 1: 90 minutes ago
            // on the same day shows 1小时前.
            return (int) (diff / (60 * 60 * 1000)) + "小时前";
        }

        // 昨天
        if (isYesterday(nowCal, msgCal)) {
            // A time from late yesterday within 24 hours, such as 22:30 seen at 00:30, lands here
            // rather than in the hours branch because the calendar day changed.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return "昨天" + sdf.format(new Date(timeMillis));
        }

        // 7天内（按当前时间戳距今天数判断）
        int daysDiff = daysBetween(timeMillis, now);
        // Today and yesterday are already handled, so for past times daysDiff here is at least 2;
        // 2 to 6 calendar days show as N天前.
        if (daysDiff < 7) {
            return daysDiff + "天前";
        }

        // 其他
        if (nowCal.get(Calendar.YEAR) == msgCal.get(Calendar.YEAR)) {
            // Older times omit the year when it is the current year and include it otherwise.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            return sdf.format(new Date(timeMillis));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return sdf.format(new Date(timeMillis));
        }
    }

    /**
     * 判断用户的年龄否处于指定区间
     *
     * @param year  出生年
     * @param month 出生月
     * @param day   出生日
     * @param begin 指定区间起始位置
     * @param end   指定区间结束位置
     * @return 处于指定区间返回 0， 小于起始位置返回 -1，大于结束位置返回 1
     */
    public static int compareAgeRange(int year, int month, int day, int begin, int end) {
        // Today's year, month and day are read before the same Calendar is reused for the birth
        // date.
        Calendar civilCalendar = Calendar.getInstance();
        int nowYear = civilCalendar.get(Calendar.YEAR);
        int nowMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int nowDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        // Calendar is lenient by default, so out-of-range input is normalized rather than
        // rejected: day 30 of month 2 becomes a day in March, and the fix values below read back
        // that normalized date.
        civilCalendar.set(year, month - 1, day);
        int fixYear = civilCalendar.get(Calendar.YEAR);
        int fixMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int fixDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        int age = nowYear - fixYear;
        // A year is subtracted until this year's birthday has come: born in June and checked in
        // May 24 calendar years later, the age is 23.
        if (nowMonth < fixMonth || (nowMonth == fixMonth && nowDay < fixDay)) {
            age--;
        }

        // Both bounds are inclusive: an age equal to begin or to end returns 0.
        if (age < begin) {
            return -1;
        }

        if (age > end) {
            return 1;
        }

        return 0;
    }

    /**
     * 判断用户的年龄否处于指定区间
     *
     * @param year  出生年
     * @param month 出生月，未设置则传 -1
     * @param day   出生日，未设置则传 -1
     * @param begin 指定区间起始位置
     * @param end   指定区间结束位置
     * @return 处于指定区间返回 0， 小于起始位置返回 -1，大于结束位置返回 1
     */
    public static int compareBirthdayAge(int year, int month, int day, int begin, int end) {
        Calendar civilCalendar = Calendar.getInstance();
        int nowYear = civilCalendar.get(Calendar.YEAR);
        int nowMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int nowDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        // With month or day unknown the age is bracketed: nowYear - year is the oldest possible
        // age and one less the youngest. Every path in this block returns, so the exact
        // calculation below runs only when month and day are both given.
        if (month < 0 || day < 0) {
            int age = nowYear - year;
            // 未设置月或日，按最小可能年龄判断是否大于结束
            if (age - 1 > end) {
                return 1;
            }
            // 按最大可能年龄判断是否小于起始
            if (age < begin) {
                return -1;
            }
            // 未设置月
            if (month <= 0) {
                // Without a month neither bound can be ruled out: with range 18 to 23 and a birth
                // year 24 years back, the possible ages 23 and 24 overlap it and 0 is returned.
                return 0;
            }
            // 出生月早于当前月时已满周岁，判断是否大于结束
            if (month < nowMonth && age > end) {
                return 1;
            }
            // 未设置日
            if (day < 0) {
                return 0;
            }
        }

        civilCalendar.set(year, month - 1, day);
        int fixYear = civilCalendar.get(Calendar.YEAR);
        int fixMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int fixDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        int age = nowYear - fixYear;
        if (nowMonth < fixMonth || (nowMonth == fixMonth && nowDay < fixDay)) {
            age--;
        }

        if (age < begin) {
            return -1;
        }

        if (age > end) {
            return 1;
        }
        return 0;
    }

    /**
     * 根据出生年月日计算当前是否达到了指定年龄
     *
     * @param year 出生年
     * @param month 出生月
     * @param day 出生日
     * @param age 指定年龄
     * @return 返回年龄是否达到
     */
    public static boolean isAgeAtLeast(int year, int month, int day, int age) {
        Calendar civilCalendar = Calendar.getInstance();
        int nowYear = civilCalendar.get(Calendar.YEAR);
        int nowMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int nowDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        // Same age calculation as compareAgeRange, including lenient normalization of the birth
        // date.
        civilCalendar.set(year, month - 1, day);
        int fixYear = civilCalendar.get(Calendar.YEAR);
        int fixMonth = civilCalendar.get(Calendar.MONTH) + 1;
        int fixDay = civilCalendar.get(Calendar.DAY_OF_MONTH);

        int fixAge = nowYear - fixYear;
        if (nowMonth < fixMonth || (nowMonth == fixMonth && nowDay < fixDay)) {
            fixAge--;
        }

        // The birthday itself counts, since nowDay equal to fixDay subtracts no year.
        return (fixAge >= age);
    }

    /**
     * 判断两个时间戳是否为同一天（年月日相等）
     *
     * @param date1 第一个时间戳
     * @param date2 第二个时间戳
     * @return true 表示是同一天，false 表示不是同一天
     */
    public static boolean isSameDay(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(date2);

        // Fields are read in the default time zone, so two instants can be one day in one zone and
        // two days in another.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE);
    }

    /**
     * 从给定时间判断，是否为同一天
     *
     * @param day1 第一个 Calendar
     * @param day2 第二个 Calendar
     * @return 判断结果
     */
    public static boolean isSameCalendarDay(Calendar day1, Calendar day2) {
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)
                && day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)
                && day1.get(Calendar.DATE) == day2.get(Calendar.DATE);
    }

    /**
     * 判断两个时间戳是否为同一年
     *
     * @param date1 第一个时间戳
     * @param date2 第二个时间戳
     * @return true 表示是同一年，false 表示不是同一年
     */
    public static boolean isSameYear(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(date1);
        int year1 = calendar1.get(Calendar.YEAR);

        // The single Calendar is reused; the first year is read before the time is replaced.
        calendar1.setTimeInMillis(date2);
        int year2 = calendar1.get(Calendar.YEAR);

        return year1 == year2;
    }

    /**
     * 校验日期设置是否合法
     *
     * @param year  年
     * @param month 月
     * @param day   日
     * @return true 表示合法
     */
    public static boolean isValidDate(int year, int month, int day) {
        // 判断日期
        if (month < 1 || month > 12) {
            return false;
        }
        // Coarse range checks reject obvious errors before the stricter Calendar check.
        if (day < 1 || day > 31) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        // With leniency off, getTime throws IllegalArgumentException for day 31 of April or day 29
        // of February in a non-leap year instead of rolling into the next month; set alone does
        // not validate, so getTime is what triggers the check.
        cal.setLenient(false);
        try {
            cal.set(year, month - 1, day);
            cal.getTime();
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }

    /**
     * 从给定时间判断，是否为昨天
     *
     * @param today    当天时间
     * @param checkDay 待检测时间
     * @return 判断结果
     */
    public static boolean isYesterday(Calendar today, Calendar checkDay) {
        // Cloning leaves the caller's Calendar untouched, and add carries into the previous year,
        // so the first day of a year yields the last day of the year before.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameCalendarDay(yesterday, checkDay);
    }
}
