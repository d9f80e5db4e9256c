/*
 * Provides a numeric id derived from device build fields and the Android ID, cached in memory and
 * persisted in shared preferences. getGlobalId reads the cache, then the stored value, and only
 * when both are 0 builds a fingerprint, turns it into a name-based UUID and hashes that to a long
 * before saving it.
 */
package com.vallenix.android.solarcommon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.vallenix.android.solarcommon.FbApplication;

import java.util.UUID;

public class GlobalIdUtils {
    private static final String GLOBAL_ID_PREFS_NAME = "global_id.pref";
    private static final String GLOBAL_ID_KEY = "globalId";
    /**
     * 0 marks not yet loaded; the prefs lookup uses 0 as its default too.
     */
    private static long cachedGlobalId;

    public static long getGlobalId() {
        if (cachedGlobalId == 0) {
            long i = loadGlobalId(0);
            if (i == 0) {
                cachedGlobalId = parseId(generateUuid());
                saveGlobalId(cachedGlobalId);
            } else {
                cachedGlobalId = i;
            }
        }
        return cachedGlobalId;
    }

    private static long loadGlobalId(long defaultId) {
        SharedPreferences prefs = FbApplication.getInstance()
                .getSharedPreferences(GLOBAL_ID_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(GLOBAL_ID_KEY, defaultId);
    }

    private static void saveGlobalId(long globalId) {
        SharedPreferences prefs = FbApplication.getInstance()
                .getSharedPreferences(GLOBAL_ID_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(GLOBAL_ID_KEY, globalId);
        // apply writes asynchronously; the in-memory cache already holds the value, so later calls
        // in this process do not re-read it.
        editor.apply();
    }

    private static long parseId(String uuid) {
        try {
            return Md5Util.digestToLong(uuid);
        } catch (Exception e) {
            return 0;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(
                FbApplication.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    private static String generateUuid() {
        // nameUUIDFromBytes is deterministic, so the same fingerprint yields the same UUID.
        return UUID.nameUUIDFromBytes(getDeviceFingerprint().getBytes()).toString();
    }

    /**
     * Joins ABIs, hardware and product identifiers, and serial plus Android ID, with _ inside
     * groups and | between them.
     */
    public static String getDeviceFingerprint() {
        String platform = Build.CPU_ABI + "_" + Build.CPU_ABI2;
        String hardware = Build.HARDWARE + "_" + Build.BOARD + "_" + Build.DEVICE + "_" + Build.PRODUCT;
        String product = Build.BRAND + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
        String serial = "_" + Build.SERIAL + "_" + getAndroidId();
        return platform + "|" + hardware + "|" + product + "|" + serial;
    }
}
