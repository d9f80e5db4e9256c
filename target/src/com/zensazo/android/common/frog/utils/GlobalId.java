package com.zensazo.android.common.frog.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

class GlobalId {
    /**
     * 0 means not yet loaded; once set, the value is kept for the life of the process.
     */
    private static long cachedId;

    static long getGlobalId(Context context) {
        // Preferences are read first, and a new id is built only when none was stored, so the id
        // stays the same across restarts.
        if (cachedId == 0) {
            long globalId = readGlobalId(context, 0);
            // If hashing fails the id is 0; it is still saved, and each call builds it again
            // because 0 counts as unset.
            if (globalId == 0) {
                String deviceId = buildDeviceId(context);
                cachedId = hashToLong(deviceId);
                saveGlobalId(context, cachedId);
            } else {
                cachedId = globalId;
            }
        }
        return cachedId;
    }

    private static long readGlobalId(Context context, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_id.pref", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("globalId", defaultValue);
    }

    private static void saveGlobalId(Context context, long globalId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("global_id.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("globalId", globalId);
        // apply writes in the background; until then the cached field answers reads.
        editor.apply();
    }

    private static long hashToLong(String deviceId) {
        long hash = 0;
        try {
            hash = Md5Hash.hashToLong(deviceId);
        } catch (Exception ignored) { }
        return hash;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Builds a device id from build properties and the Android id.
    private static String buildDeviceId(Context context) {
        String address = Build.CPU_ABI + "_" + Build.CPU_ABI2;
        String id = Build.HARDWARE + "_" + Build.BOARD + "_" + Build.DEVICE + "_" + Build.PRODUCT;
        String brand = Build.BRAND + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
        String serial = "_" + Build.SERIAL + "_" + getAndroidId(context);
        String name = address + "|" + id + "|" + brand + "|" + serial;
        // Name-based UUID over these bytes, so the same device properties always give the same
        // string.
        return UUID.nameUUIDFromBytes(name.getBytes()).toString();
    }
}
