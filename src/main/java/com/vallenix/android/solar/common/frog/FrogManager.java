/*
 * Owns two lazily built, process-wide parts of frog logging: the ItemSink that receives submitted
 * items, encoded by a UrlPairEncoder for the clog URL and stored through the share handler's
 * logger, and the cached Header shared by every item. Both use double-checked locking on
 * FrogManager.class, which the synchronized static refreshBaseData also locks, so header creation
 * and refresh exclude each other.
 */
package com.vallenix.android.solar.common.frog;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.config.HostConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.zensazo.android.common.frog.core.ItemSinkBuilder;
import com.zensazo.android.common.frog.core.store.ItemSink;
import com.zensazo.android.common.frog.core.store.PairEncoder;
import com.zensazo.android.common.frog.core.data.Header;
import com.zensazo.android.common.frog.core.impl.UrlPairEncoder;
import com.zensazo.android.common.frog.utils.FrogHelper;

public class FrogManager {
    private static volatile ItemSink instance;
    private static PairEncoder config;
    private static volatile Header baseData;

    public static ItemSink getInstance() {
        if (instance == null) {
            synchronized (FrogManager.class) {
                if (instance == null) {
                    init();
                }
            }
        }

        return instance;
    }

    /**
     * Replaces the sink and encoder on every call; getInstance calls it only while no sink exists.
     */
    public static void init() {
        String clogUrl = HostConfig.getClogUrl();
        config = new UrlPairEncoder(clogUrl);

        instance = new ItemSinkBuilder()
                .setEncoder(config)
                .setStore(GlobalConfig.INSTANCE.getShareHandler().getLogger())
                .build(getApplication());
    }

    /**
     * Reads the field directly, so getInstance or init must have run first.
     */
    public static void flush() {
        instance.flush();
    }

    /**
     * Rebuilds the cached header so that items created afterwards carry current values such as
     * version, channel and user id.
     */
    public static synchronized void refreshBaseData() {
        baseData = createBaseData();
    }

    private static Header createBaseData() {
        // The user id from the user info provider goes in the product id position; the host
        // product id and host app version are added as string extras, and the header is handed to
        // the share handler's logHeader.
        Header header = FrogHelper.createHeader(getApplication(), getAppProductId(),
                SolarApp.getInstance().getVersionName(), SolarApp.getInstance().getChannel());

        header.putExtra("hostProductId", String.valueOf(GlobalConfig.INSTANCE.getStatHandler().getBackgroundColor()));
        header.putExtra("hostAppVersion",
                String.valueOf(getVersionName(GlobalConfig.INSTANCE.getAppDelegate().getApplication())));

        GlobalConfig.INSTANCE.getShareHandler().logHeader(header);

        return header;
    }

    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Stays the empty string when package info cannot be read.
        String versionName = "";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    static Header getBaseData() {
        if (baseData == null) {
            synchronized (FrogManager.class) {
                if (baseData == null) {
                    baseData = createBaseData();
                }
            }
        }

        return baseData;
    }

    private static int getAppProductId() {
        return GlobalConfig.INSTANCE.getUserInfoProvider().getUserId();
    }

    public static Application getApplication() {
        return FbApplication.getInstance();
    }
}
