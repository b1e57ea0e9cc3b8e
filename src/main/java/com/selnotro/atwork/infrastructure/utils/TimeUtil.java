package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times and date patterns. The getTimeFormatN patterns follow the app language: Chinese patterns
 * write 年/月/日, English ones use month names.
 */
public final class TimeUtil {

    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    private TimeUtil() {
    }

    public static long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** The time formatted with the pattern, in the current locale. */
    public static String getStringForMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Now as yyyyMMddHHmmss, e.g. for file names. */
    public static String getCurrentTimeBasic() {
        return getStringForMillis(getCurrentTimeInMillis(), "yyyyMMddHHmmss");
    }

    /** Midnight at the start of today. */
    public static long getTodayTimeInMillis() {
        return getDayAfterSomeDayInMillis(0);
    }

    /**
     * Midnight at the start of the day [days] days from today: 0 is today, -1 yesterday, 1
     * tomorrow.
     */
    public static long getDayAfterSomeDayInMillis(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /** Midnight of 1 January of this year. */
    public static long getThisYearTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Midnight of 1 January of next year. */
    public static long getNextYearTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Now plus the given number of whole days. */
    public static long getTimeInMillisDaysAfter(int days) {
        return getCurrentTimeInMillis() + days * ONE_DAY_MILLIS;
    }

    /** True when an expiry time is set (> 0) and [currentTime] is past it. */
    public static boolean isOverdueDate(long currentTime, long expiredTime) {
        return expiredTime > 0 && currentTime > expiredTime;
    }

    public static int compareTo(long lhs, long rhs) {
        return Long.compare(lhs, rhs);
    }

    private static boolean isZh(Context context) {
        return context == null || LanguageUtil.isZhLocal(context);
    }

    /** Date with year, numeric: 2024-03-08. */
    public static String getTimeFormat3(Context context) {
        return "yyyy-MM-dd";
    }

    /** Date without year: 3月8日 / Mar 8. */
    public static String getTimeFormat5(Context context) {
        return isZh(context) ? "M月d日" : "MMM d";
    }

    /** Date without year and time: 3月8日 14:05 / Mar 8 14:05. */
    public static String getTimeFormat6(Context context) {
        return isZh(context) ? "M月d日 HH:mm" : "MMM d HH:mm";
    }

    /** Date with year: 2024年3月8日 / Mar 8, 2024. */
    public static String getTimeFormat7(Context context) {
        return isZh(context) ? "yyyy年M月d日" : "MMM d, yyyy";
    }

    /** Date with year and time: 2024年3月8日 14:05 / Mar 8, 2024 14:05. */
    public static String getTimeFormat8(Context context) {
        return isZh(context) ? "yyyy年M月d日 HH:mm" : "MMM d, yyyy HH:mm";
    }

    /** Time of day: 14:05. */
    public static String getTimeFormat9(Context context) {
        return "HH:mm";
    }

    /** Date with year, dotted: 2024.03.08. */
    public static String getTimeFormat10(Context context) {
        return "yyyy.MM.dd";
    }

    /** Date and time in one numeric form for every language: 2024-03-08 14:05. */
    public static String getTimeFormatUnite(Context context) {
        return "yyyy-MM-dd HH:mm";
    }
}
