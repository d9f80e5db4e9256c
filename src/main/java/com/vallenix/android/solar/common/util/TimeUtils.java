/*
 * Estimates the current server time in milliseconds from the device clock and a stored offset.
 */
package com.vallenix.android.solar.common.util;

import com.vallenix.android.solar.common.cache.AppDataSource;

public class TimeUtils {

    public static long currentServerTime() {
        // 本地时间加上与服务器的时间差
        return System.currentTimeMillis() + AppDataSource.getInstance().getPrefs().getTimeDelta();
    }
}
