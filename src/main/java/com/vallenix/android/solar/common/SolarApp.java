/*
 * AppInfo singleton whose settings are not stored but read on each call from the stat handler held
 * by GlobalConfig.INSTANCE. ensureInstance creates the single instance with double-checked locking
 * on the class. getSolarApp casts whatever the inherited getInstance returns, so it relies on
 * ensureInstance having installed a SolarApp first.
 */
package com.vallenix.android.solar.common;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.activity.FbActivity;

public class SolarApp extends AppInfo {
    private SolarApp() {
    }

    public static void ensureInstance() {
        if (instance == null) {
            synchronized (SolarApp.class) {
                if (instance == null) {
                    instance = new SolarApp();
                }
            }
        }
    }

    public static SolarApp getSolarApp() {
        return (SolarApp) getInstance();
    }

    @Override
    public String getChannel() {
        String channel = GlobalConfig.INSTANCE.getStatHandler().getPreviewUrl();
        // The inherited channel is used only when the preview URL is null; any non-null value is
        // returned as the channel.
        if (channel == null) {
            channel = super.getChannel();
        }
        return channel;
    }

    @Override
    public boolean isDebug() {
        return GlobalConfig.INSTANCE.getStatHandler().isShareable();
    }

    @Override
    public boolean isOnline() {
        return GlobalConfig.INSTANCE.getStatHandler().isDownloadable();
    }

    @Override
    public int getEnvironment() {
        // The environment value is the stat handler's getBackgroundColor result, which SyncRequest
        // also sends as productId.
        return GlobalConfig.INSTANCE.getStatHandler().getBackgroundColor();
    }

    public String getAuthToken() {
        return GlobalConfig.INSTANCE.getStatHandler().getImageUrl();
    }

    public String getSessionKey() {
        return GlobalConfig.INSTANCE.getStatHandler().getFrogPage();
    }

    @Override
    public Class<? extends FbActivity> getLoginActivityClass() {
        // No login activity class is supplied, so callers receive null.
        return null;
    }

}
