/*
 * Builds a stable, name-based client identifier for the device and hands it out through a lazily
 * created singleton. Build properties are joined into a single string together with the secure
 * ANDROID_ID, and that string is then hashed into a UUID.
 */
package com.vallenix.android.leo.utils;

import android.os.Build;
import android.provider.Settings;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.UUID;

public class DeviceIdProvider {
    /**
     * The field is volatile, so the double-checked creation in getInstance never publishes a
     * half-built object to another thread.
     */
    private static volatile DeviceIdProvider instance;

    private DeviceIdProvider() {
    }

    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    public String getClientId() {
        return "pigeon-android-" + getInstance().generateDeviceUuid();
    }

    private String getAndroidId() {
        return Settings.Secure.getString(LeoApplication.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String generateDeviceUuid() {
        String cpu = Build.CPU_ABI + "_" + Build.CPU_ABI2;
        String hardware = Build.HARDWARE + "_" + Build.BOARD + "_" + Build.DEVICE + "_" + Build.PRODUCT;
        String model = Build.BRAND + "_" + Build.MODEL + "_" + Build.MANUFACTURER;
        String serial = Build.SERIAL + "_" + getAndroidId();

        ApeLog.debug(this, "cpu: " + cpu);
        ApeLog.debug(this, "hardware: " + hardware);
        ApeLog.debug(this, "model: " + model);
        ApeLog.debug(this, "serial: " + serial);

        // The four groups are joined with "|", and the values inside each group are joined with
        // "_". Identical hardware with the same ANDROID_ID always yields the same string.
        String devIdShort = cpu + "|" + hardware + "|" + model + "|" + serial;

        // nameUUIDFromBytes gives a version-3 (MD5-based) UUID, so the same input string always
        // gives the same identifier. getBytes() uses the platform default charset.
        return UUID.nameUUIDFromBytes(devIdShort.getBytes()).toString();
    }
}
