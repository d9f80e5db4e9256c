package com.vallenix.android.leo;

import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.solar.common.base.ImagePreviewable;
import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.meituan.android.walle.WalleChannelReader;

import org.jetbrains.annotations.NotNull;

public class EnvironmentConfig implements ImagePreviewable {

    private String channel;

    private static volatile EnvironmentConfig instance;

    private EnvironmentConfig() {
    }

    /**
     * Locks on AppInfo.class; the inner check stops a thread that waited on the lock from making a
     * second instance.
     */
    public static EnvironmentConfig getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new EnvironmentConfig();
                }
            }
        }
        return instance;
    }

    // Channel from the Walle package info, "debug" when none is written
    @Override
    public String getPreviewUrl() {
        // The value is cached in the field. Because the fallback is never empty, the channel
        // reader is normally called only once.
        if (StringUtils.isEmpty(channel)) {
            channel = WalleChannelReader.getChannel(LeoApplication.getInstance());
            if (StringUtils.isEmpty(channel)) {
                channel = "debug";
            }
        }
        return channel;
    }

    @Override
    public boolean isShareable() {
        // Compares two constants, so this always returns false; isDownloadable likewise always
        // returns false.
        return "release".equals("debug");
    }

    @Override
    public boolean isDownloadable() {
        return !"release".equals("release");
    }

    @Override
    public int getBackgroundColor() {
        return 20001;
    }

    @NotNull
    @Override
    public String getFrogPage() {
        return "Eagle";
    }

    @NotNull
    @Override
    public String getImageUrl() {
        return "OdaKidsMath";
    }

    public String getChannel() {
        return getPreviewUrl();
    }

    /**
     * Debug builds talk to the staging servers unless the stored environment says otherwise.
     */
    public boolean isDebug() {
        return isShareable();
    }

    /**
     * True while the app talks to the staging servers.
     */
    public boolean isTestEnvironment() {
        return !ServerConfig.isOnlineEnv();
    }

    /**
     * Whether fetched check-history records are also kept in the local ORAL_INFO table
     * (QueryHistoryFragment). A build flag like isShareable(); on in this build, so the history is
     * kept locally.
     */
    public boolean isHistoryCacheEnabled() {
        return true;
    }
}
