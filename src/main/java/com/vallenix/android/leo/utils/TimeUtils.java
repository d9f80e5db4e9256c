/*
 * Provides two corrected clocks and formatters for durations and dates. getServerTime adds a time
 * delta from the AppDataSource prefs, while getCorrectedTimeMillis adds an NTP difference from
 * PrefStore; these are separate stored offsets. The date formatters build their patterns from
 * string resources on each call. formatRelativeDate chooses between today, yesterday, a short date
 * within the current year, or a full date.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    public static long getServerTime() {
        return System.currentTimeMillis() + AppDataSource.getInstance().getPrefs().getTimeDelta();
    }

    /**
     * 获取校正之后的时间
     */
    public static long getCorrectedTimeMillis() {
        long diff = PrefStore.getInstance().getNtpDiffTime();
        return System.currentTimeMillis() + diff;
    }

    /**
     * Minutes are not capped at 60: 3,725,000 ms gives 62 minutes and 5 seconds, "62:05". Under a
     * minute, 9,500 ms gives "00:09".
     */
    public static String formatDuration(long durationMillis) {
        long minute = durationMillis / 1000 / 60;
        long seconds = durationMillis / 1000 % 60;
        if (minute > 0) {
            return String.format("%02d:%02d", minute, seconds);
        }
        return String.format("00:%02d", seconds);
    }

    /**
     * Builds a new SimpleDateFormat on each call in the default locale and time zone, so no
     * formatter state is shared. format(Object) accepts the long as a Number of epoch
     * milliseconds.
     */
    public static String formatShortDate(long timeMillis) {
        DateFormat df = new SimpleDateFormat(ResourceUtils
                .getString(R.string.short_date_format));
        return df.format(timeMillis);
    }

    public static String formatDate(long timeMillis) {
        DateFormat df = new SimpleDateFormat(ResourceUtils
                .getString(R.string.date_format));
        return df.format(timeMillis);
    }

    /**
     * Zero or negative input yields an empty string. The checks run in order, so today and
     * yesterday take precedence over the same-year short date.
     */
    public static String formatRelativeDate(long timeMillis) {
        String date = "";
        if (timeMillis <= 0) {

        } else if (DateUtils.isToday(timeMillis)) {
            date = ResourceUtils.getString(R.string.today);
        } else if (DateUtils.isYesterday(timeMillis)) {
            date = ResourceUtils.getString(R.string.yesterday);
        } else if (DateUtils.isSameYear(timeMillis)) {
            date = formatShortDate(timeMillis);
        } else {
            date = formatDate(timeMillis);
        }
        return date;
    }

    public static String formatYear(long timeMillis) {
        DateFormat df = new SimpleDateFormat(ResourceUtils
                .getString(R.string.year_format));
        return df.format(new Date(timeMillis));
    }

    /**
     * Drops the sub-second remainder, so 1,999 ms counts as 1 second.
     */
    public static String formatMillisDuration(long durationMillis) {
        return formatHourDuration(durationMillis / 1000);
    }

    /**
     * Each unit appears only when nonzero, with no separators. Example: 3725 seconds gives 62
     * whole minutes, so 1 hour, 2 minutes and 5 seconds, written as "1", hour, "2", minute, "5",
     * second. An input of 0 yields "".
     */
    public static String formatHourDuration(long durationSeconds) {
        long hourMinutes = durationSeconds / 60;
        long hours = hourMinutes / 60;
        long minutes = hourMinutes % 60;
        long seconds = durationSeconds % 60;
        StringBuilder duration = new StringBuilder();
        if (hours > 0) {
            duration.append(hours)
                    .append(ResourceUtils.getString(R.string.hour));
        }
        if (minutes > 0) {
            duration.append(minutes)
                    .append(ResourceUtils.getString(R.string.minute));
        }
        if (seconds > 0) {
            duration.append(seconds)
                    .append(ResourceUtils.getString(R.string.second));
        }
        return duration.toString();
    }

}
