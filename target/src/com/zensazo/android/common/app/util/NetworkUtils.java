package com.zensazo.android.common.app.util;

public abstract class NetworkUtils {
    /**
     * True only when an active network exists and reports that it is connected.
     */
    public static boolean isConnected() {
        return DeviceUtils.isNetworkConnected();
    }
}
