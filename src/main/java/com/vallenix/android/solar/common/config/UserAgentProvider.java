/*
 * Acts as a Filter that supplies the user-agent key. accept matches URLs containing the static CDN
 * domain or starting with HostConfig's HTTP base URL. getKey returns a lazily built agent string
 * that is cached in the singleton. The string is rebuilt only while the cached value is not
 * printable ASCII, falls back to "app-android", and any throwable also returns that fallback.
 */
package com.vallenix.android.solar.common.config;

import android.os.Build;

import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.config.Filter;

public class UserAgentProvider extends Filter {
    private static volatile UserAgentProvider instance;
    /**
     * Null until the first getKey call; once it holds printable ASCII it is reused as is.
     */
    private String userAgent = null;

    public static UserAgentProvider getInstance() {
        if (instance == null) {
            synchronized (UserAgentProvider.class) {
                if (instance == null) {
                    instance = new UserAgentProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean accept(String url) {
        return url.contains("static-cdn.example") || url.startsWith(HostConfig.getHttpBaseUrl());
    }

    @Override
    public String getKey() {
        try {
            // True on the first call or whenever the cached value fails the check.
            if (!isAsciiPrintable(userAgent)) {
                float density = FbApplication.getInstance().getResources().getDisplayMetrics().density;
                String deviceModel = Build.BRAND + Build.MODEL;
                // 设备名过滤
                if(!isAsciiPrintable(deviceModel)) {
                     deviceModel = "";
                }
                // For example, "abc", version "3.1", model "BrandX", release "13" and density 2.75
                // give "abc/3.1 (BrandX; Android 13; Scale/2.75)". The number is formatted in the
                // default locale, and the check below replaces any non-ASCII result.
                userAgent = String.format("%s/%s (%s; Android %s; Scale/%.2f)",
                        GlobalConfig.INSTANCE.getStatHandler().getImageUrl(),
                        SolarApp.getInstance().getVersionName(),
                        deviceModel,
                        android.os.Build.VERSION.RELEASE,
                        density);
            }
            // Falling back stores "app-android", which passes the check, so later calls return it
            // without rebuilding.
            if (isAsciiPrintable(userAgent)) {
                return userAgent;
            } else {
                userAgent="app-android";
                return userAgent;
            }
        } catch (Throwable throwable) {
            return "app-android";
        }
    }

    private boolean isAsciiPrintable(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            char ch = str.charAt(i);
            // Printable means codes 32 to 126. Tabs, newlines and non-ASCII letters fail, an empty
            // string passes, and null fails above.
            if (ch < 32 || ch >= 127) {
                return false;
            }
        }
        return true;
    }

}
