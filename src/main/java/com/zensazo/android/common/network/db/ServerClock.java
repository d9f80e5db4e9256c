package com.zensazo.android.common.network.db;

import androidx.annotation.NonNull;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.db.pref.PrefUtil;
import com.zensazo.android.common.db.table.PrefTable;
import com.vallenix.android.solarcommon.util.NumberUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务端时间处理
 * 此类包含的方法同样可以用来进行本地时间和服务端时间的同步，如设置时间差的接口
 */
public class ServerClock extends PrefUtil {

    private static volatile ServerClock instance = null;

    /**
     * Null until first read; getDelta then loads it from the pref table, defaulting to 0.
     */
    private Long cachedDelta;

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        if (instance == null) {
            synchronized (ServerClock.class) {
                if (instance == null) {
                    instance = new ServerClock();
                }
            }
        }
        return instance;
    }

    /**
     * 服务端时间与本地当前时间的差，正为本地相对服务端滞后，负为本地相对服务端超前。
     */
    public long getDelta() {
        if (cachedDelta == null) {
            cachedDelta = getLong(getPrefTable(), "time.delta", 0);
        }
        return cachedDelta;
    }

    /**
     * set delta between server time and local time
     */
    public synchronized void setDelta(long delta) {
        // Storage is written on the first set, or when differsMoreThan reports a gap past 20 *
        // 1000 ms from the stored value; the cache always updates.
        if (cachedDelta == null
                || NumberUtils.differsMoreThan(getLong(getPrefTable(), "time.delta", 0), delta, 20 * 1000)) {
            putLong(getPrefTable(), "time.delta", delta);
        }
        cachedDelta = delta;
    }

    /**
     * sync with server time using serverTime
     */
    public void syncWithServerTime(long serverTime) {
        // Zero or negative server times are ignored and the delta stays unchanged.
        if (serverTime <= 0) {
            return;
        }

        // For example, server 1,000,000 and local 990,000 give 10,000: positive, so the local
        // clock is behind.
        long diff = serverTime - System.currentTimeMillis();
        Logger.debug(this, "diff: " + (int) diff / 1000);
        setDelta(diff);
    }

    /**
     * Syncs with the server time of an HTTP Date header, e.g. "Tue, 03 Jun 2008 11:05:30 GMT". A
     * missing or unparsable date changes nothing.
     */
    public void setServerDate(String date) {
        if (date == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            syncWithServerTime(format.parse(date).getTime());
        } catch (ParseException e) {
            Logger.error(this, "bad date: " + date, e);
        }
    }

    /**
     * 获取SharedPreferences实现类
     */
    @NonNull
    private PrefTable getPrefTable() {
        return NetworkDb.getInstance().getCommonPrefTable();
    }
}
