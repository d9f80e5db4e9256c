/*
 * Snapshot of the device's build properties, app version, SDK level and network details. All of it
 * is read into public final fields when build() creates an instance, for JSON output through the
 * inherited writeJson.
 */
package com.vallenix.android.solarcommon.data;

import android.os.Build;

import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.DeviceConfig;

import java.util.Date;

public class PhoneInfo extends BaseData {
    public final String BOARD = Build.BOARD;

    public final String BOOTLOADER = Build.BOOTLOADER;

    public final String BRAND = Build.BRAND;

    public final String CPU_ABI = Build.CPU_ABI;

    public final String CPU_ABI2 = Build.CPU_ABI2;

    public final String DEVICE = Build.DEVICE;

    public final String DISPLAY = Build.DISPLAY;

    public final String FINGERPRINT = Build.FINGERPRINT;

    public final String HARDWARE = Build.HARDWARE;

    public final String HOST = Build.HOST;

    public final String ID = Build.ID;

    public final String MANUFACTURER = Build.MANUFACTURER;

    public final String MODEL = Build.MODEL;

    public final String PRODUCT = Build.PRODUCT;

    public final String RADIO = Build.RADIO;

    public final String TAGS = Build.TAGS;

    /**
     * The build time in milliseconds becomes a GMT date string via Date.toGMTString.
     */
    public final String TIME = new Date(Build.TIME).toGMTString();

    public final String TYPE = Build.TYPE;

    public final String USER = Build.USER;

    public final String VERSION = AppInfo.getInstance().getVersionName();

    public final String SDK = String.valueOf(DeviceConfig.getInstance().getSdkVersion());

    /**
     * DeviceConfig values are read at construction, so they reflect the network state at that
     * moment.
     */
    public final String NETWORK = DeviceConfig.getInstance().getNetworkType();

    public final String IP = DeviceConfig.getInstance().getIpAddress();

    public final String MAC = DeviceConfig.getInstance().getMacAddress();

    /**
     * A private constructor leaves build() as the only way to get an instance, and each call reads
     * every value again.
     */
    private PhoneInfo() {
    }

    public static PhoneInfo build() {
        return new PhoneInfo();
    }
}
