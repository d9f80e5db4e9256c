package com.zensazo.android.common.app.util;

public abstract class AndroidVersion {
    public static boolean isLegacyAndroid() {
        // Legacy here means API level 10 or lower.
        return getSdkVersion() < 11;
    }

    public static int getSdkVersion() {
        return DeviceUtils.getSdkVersion();
    }
}
