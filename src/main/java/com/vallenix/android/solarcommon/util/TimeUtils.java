/*
 * Date and time formatting helpers using shared SimpleDateFormat instances, plus clock checks.
 */
package com.vallenix.android.solarcommon.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");
    private static final SimpleDateFormat CHINESE_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private static final SimpleDateFormat DOT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    private static int[] MONTH_DAY_VALUES = {119, 218, 320, 419, 520, 621, 722, 822, 922, 1023, 1122, 1221};

    public static int getCurrentTimeInt() {
        // Packs local time as HHMMSS in an int, e.g. 14:05:09 becomes 140509; there is no leading
        // zero, so 09:03:00 is 90300.
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    public static String formatChineseDateTime(long timePoint) {
        // SimpleDateFormat is not thread-safe, so the shared instance is locked while formatting.
        synchronized (CHINESE_DATE_TIME_FORMAT) {
            return CHINESE_DATE_TIME_FORMAT.format(new Date(timePoint));
        }
    }

    /**
     * True when more than durationMillis have passed since the epoch-millisecond time since.
     */
    public static boolean hasElapsed(long since, long durationMillis) {
        // Strictly greater: with since 1000 and duration 500, a current time of 1500 gives 500 >
        // 500, which is false.
        return System.currentTimeMillis() - since > durationMillis;
    }

}
