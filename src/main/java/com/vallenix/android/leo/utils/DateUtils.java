/*
 * Holds shared date helpers: calendar field lookups, start-of-day and "today"/"yesterday" tests,
 * and formatting of timestamps for display. The yesterday test is built on the start-of-day
 * helpers, and formatRelativeTime builds on both day tests. Every calendar calculation uses
 * Calendar.getInstance(), so results follow the device's default time zone and locale.
 * getCurrentYear and getCurrentMonth read TimeUtils.getServerTime(), while isToday, isSameYear and
 * getTodayStartMillis read the device clock.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * The patterns come from string resources and are read when the class loads, so ResourceUtils
     * must be able to serve strings before any method here is first called.
     */
    private static final SimpleDateFormat dateTimeHourMinuteFormat = new SimpleDateFormat(
            ResourceUtils.getString(R.string.date_time_hour_minute_format));
    private static final SimpleDateFormat timeHourMinuteFormat = new SimpleDateFormat(
            ResourceUtils.getString(R.string.time_format_hour_minute));
    private static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat(
            ResourceUtils.getString(R.string.month_day_time_format));

    public static int getCurrentYear() {
        return getYear(TimeUtils.getServerTime());
    }

    public static int getCurrentMonth() {
        return getMonth(TimeUtils.getServerTime());
    }

    public static int getYear(long timestamp) {
        return getCalendarField(timestamp, Calendar.YEAR);
    }

    public static int getMonth(long timestamp) {
        // Calendar.MONTH counts from zero, so adding 1 gives human month numbers: a January
        // timestamp reads 0 from the calendar and returns 1.
        return getCalendarField(timestamp, Calendar.MONTH) + 1;
    }

    private static int getCalendarField(long timestamp, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return cal.get(field);
    }

    /**
     * Picks one of three formats: a timestamp from today gives the "today" label followed by hour
     * and minute, one from yesterday gives the "yesterday" label followed by hour and minute, and
     * anything else gives the month-day-time pattern with no label.
     */
    public static String formatRelativeTime(long timestamp) {
        if (isToday(timestamp)) {
            return ResourceUtils.getString(R.string.today) + timeHourMinuteFormat.format(new Date(timestamp));
        } else if (isYesterday(timestamp)) {
            return ResourceUtils.getString(R.string.yesterday) + timeHourMinuteFormat.format(new Date(timestamp));
        } else {
            return monthDayTimeFormat.format(new Date(timestamp));
        }
    }

    public static String formatMonthDayTime(long timestamp) {
        return monthDayTimeFormat.format(new Date(timestamp));
    }

    public static boolean isToday(long millis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        // All three fields must match. Comparing only the day of month would treat the 5th of two
        // different months as the same day.
        return calendarFieldDiff(target, today, Calendar.YEAR) == 0
                && calendarFieldDiff(target, today, Calendar.MONTH) == 0
                && calendarFieldDiff(target, today, Calendar.DAY_OF_MONTH) == 0;
    }

    public static boolean isSameYear(long millis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        return calendarFieldDiff(target, Calendar.getInstance(), Calendar.YEAR) == 0;
    }

    private static int calendarFieldDiff(Calendar a, Calendar b, int field) {
        return a.get(field) - b.get(field);
    }

    public static long getTodayStartMillis() {
        return getDayStartMillis(System.currentTimeMillis());
    }

    /**
     * Zeroes every field below the day, in the default time zone. For example, 14:37:12.500 on
     * some day becomes 00:00:00.000 on that same day.
     */
    public static long getDayStartMillis(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static boolean isYesterday(long millis) {
        // The range is inclusive at both ends and spans exactly 86,400,000 ms. If today starts at
        // T, any millis from T − 86,400,000 through T passes, so T itself also counts as
        // yesterday.
        return millis >= getYesterdayStartMillis() && millis <= getYesterdayStartMillis() + 86400000L;
    }

    public static long getYesterdayStartMillis() {
        return getTodayStartMillis() - 86400000L;
    }

    private static int[] zodiacBoundaries = new int[]{119, 218, 320, 419, 520, 621, 722, 822, 922, 1023, 1122, 1221};
}
