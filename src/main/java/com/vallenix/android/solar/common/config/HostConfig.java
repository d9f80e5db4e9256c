/*
 * Picks server hosts and base URLs from the stored environment. "debug" selects the test main
 * host, "online" selects the online main host, and any other value falls back to the app's debug
 * flag. Several URL getters compare getApiHost with the test main host to choose their test or
 * online form, so they follow the same choice. Nothing is cached: every call reads the preference
 * again.
 */
package com.vallenix.android.solar.common.config;

import android.text.TextUtils;

import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.cache.AppDataSource;

public class HostConfig {
    // online environment hosts
    public static final String[] comHosts = {
            "main.online-service.example",
            "api.online-service.example",
            "content.online-service.example",
            "content.static-cdn.example",
            "app.static-cdn.example",
            "images.static-cdn.example",
            "search.online-partner.example"};
    // test environment hosts
    public static final String[] wsHosts = {
            "main.test-service.example",
            "api.test-service.example",
            "content.test-service.example",
            "images.test-service.example",
            "search.test-partner.example"};

    public static String getApiHost() {
        String env = getEnvironment();
        // TextUtils.equals also accepts null, so a missing environment value falls through to
        // getDefaultHost.
        if (TextUtils.equals(env, "debug")) {
            return "main.test-service.example";
        } else if (TextUtils.equals(env, "online")) {
            return "main.online-service.example";
        } else {
            return getDefaultHost();
        }
    }

    public static String getClogUrl() {
        if ("main.test-service.example".equals(getApiHost())) {
            return "https://log.test-logging.example/pigeon-clog/android/log";
        } else {
            return "https://log.online-logging.example/pigeon-clog/android/log";
        }
    }

    public static String getEnvironment() {
        return AppDataSource.getInstance().getPrefs().getEnv();
    }

    private static String getDefaultHost() {
        if(SolarApp.getInstance().isDebug()) {
            return "main.test-service.example";
        } else {
            return "main.online-service.example";
        }
    }

    private static String getStaticHost() {
        return "app.static-cdn.example";
    }

    public static String getHttpsBaseUrl() {
        return getHttpsPort() == 80 ? ("https://" + getApiHost()) :
                ("https://" + getApiHost() + ":" + getHttpsPort());
    }

    /**
     * Uses the fixed static host rather than getApiHost, so this URL ignores the environment
     * setting.
     */
    public static String getHttpBaseUrl() {
        return getHttpPort() == 80 ? ("http://" + getStaticHost()) :
                ("http://" + getStaticHost() + ":" + getHttpPort());
    }

    public static String getAndroidBaseUrl() {
        // getSyncUrl builds on this, so sync ends up at the HTTPS base plus "/android/sync".
        return getHttpsBaseUrl() + "/android";
    }

    public static String getSyncUrl() {
        return getAndroidBaseUrl() + "/sync";
    }

    public static String getUserImagesBaseUrl() {
        if ("main.test-service.example".equals(getApiHost())) {
            return "https://images.test-service.example/android/ape/user-images/";
        } else {
            return "https://images.online-service.example/android/ape/user-images/";
        }
    }

    public static String getImagesBaseUrl() {
        if ("main.test-service.example".equals(getApiHost())) {
            return "https://images.test-service.example/android/ape/images/";
        } else {
            return "https://images.online-service.example/android/ape/images/";
        }
    }

    /**
     * The name is appended with no separator; both base URLs already end with a slash.
     */
    public static String getImageUrl(String name) {
        return getImagesBaseUrl() + name;
    }

    public static int getHttpsPort() {
        return 80;
    }

    public static int getHttpPort() {
        return 80;
    }
}
