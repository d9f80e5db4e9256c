/*
 * Builds server, web, image and formula URLs from a single environment switch. Every call to
 * isOnlineEnv decides between the online and staging hosts: it reads the stored environment
 * preference first and falls back to the build's debug flag. The base-URL builders combine a host
 * with a port from the port helpers and append a port only when it differs from 80. The remaining
 * getters add fixed paths to those bases, and image helpers pick the storage or static host the
 * same way.
 */
package com.vallenix.android.leo.constant;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.util.UrlUtils;
import com.bramenia.android.oss.TutorOSS;

import java.util.Locale;

public class ServerConfig {

    public static String getEagleHost() {
        return isOnlineEnv() ? "api.online.example" : "api.staging.example";
    }

    /**
     * The preference wins over the build type. "debug" forces staging and "online" forces the
     * online hosts. Any other value, including null, leaves the choice to the build, so a release
     * build with no stored preference is online.
     */
    public static boolean isOnlineEnv() {
        final String env = AppDataSource.getInstance().getPrefs().getEnv();
        if (TextUtils.equals(env, "debug")) {
            return false;
        }
        if (TextUtils.equals(env, "online")) {
            return true;
        }
        return !EnvironmentConfig.getInstance().isDebug();
    }

    /**
     * Stores the value read by isOnlineEnv. Because the eagle and web host getters call
     * isOnlineEnv afresh each time, URLs built after this call follow the new value.
     */
    public static void setEnv(String env) {
        AppDataSource.getInstance().getPrefs().setEnv(env);
    }

    /**
     * getHttpsPort returns 80, so this always yields https plus the eagle host with no port
     * suffix. The else branch matters only if that port changes.
     */
    public static String getApiBaseUrl() {
        if (getHttpsPort() == 80) {
            return "https://" + getEagleHost();
        } else {
            return "https://" + getEagleHost() + ":" + getHttpsPort();
        }
    }

    public static String getWebBaseUrl() {
        if (getHttpsPort() == 80) {
            return "https://" + getWebHost();
        } else {
            return "https://" + getWebHost() + ":" + getHttpsPort();
        }
    }

    /**
     * Uses the test formula renderer when the eagle host is the staging one, otherwise the
     * production renderer. The URL-encoded LaTeX is appended as the last query parameter.
     */
    public static String getLatexUrl(String latex) {
        return (getEagleHost().equals("api.staging.example") ? "https://formula-test.render.example/latex?decode=false&latex=" : "https://formula.render.example/latex?decode=false&latex=") + UrlUtils.encode(latex);
    }

    public static String getHttpBaseUrl() {
        if (getHttpPort() == 80) {
            return "http://" + getSolarHost();
        } else {
            return "http://" + getSolarHost() + ":" + getHttpPort();
        }
    }

    public static String getWebHost() {
        return isOnlineEnv() ? "www.online.example" : "www.staging.example";
    }

    /**
     * Follows the environment through getEagleHost, so staging API hosts pair with the test image
     * bucket.
     */
    private static String getOssHost() {
        String host = "api.staging.example".equals(getEagleHost()) ?
                "images-test.storage.example" : "images.storage.example";
        return host;
    }

    public static String getOralImageUrl(String name) {
        return "https://" + getOssHost() + "/eagle-oral/oral-user-img/" + name;
    }

    //默认的
    @Nullable
    public static String getDefaultThumbnailUrl(String durl) {
        // Requests a square 220 by 220 image. The result is null when durl is null or empty,
        // because getThumbnailUrl checks that before calling the resizer.
        return getThumbnailUrl(durl, 220);
    }

    @Nullable
    private static String getThumbnailUrl(String durl, int size) {
        if (TextUtils.isEmpty(durl)) {
            return null;
        }
        return getResizedUrl(durl, size, size);
    }

    /**
     * Passes height before width, in the same order it receives them, to the OSS client.
     */
    public static String getResizedUrl(String objectKey, int height, int width) {
        return TutorOSS.getInstance().getImageUrl(objectKey, height, width);
    }

    public static String getAppImageUrl(String url) {
        return getAppImageBaseUrl() + url;
    }

    /**
     * Staging serves app images over HTTPS from the API host. Online serves them over plain HTTP
     * from the static host, so the two environments differ in both scheme and host.
     */
    public static String getAppImageBaseUrl() {
        if ("api.staging.example".equals(getEagleHost())) {
            return ServerConfig.getApiBaseUrl() + "/apolo-image/android/";
        } else {
            return ServerConfig.getHttpBaseUrl() + "/apolo-image/android/";
        }
    }

    public static String getHttpImageBaseUrl() {
        return getHttpBaseUrl() + "/apolo-image/android/";
    }

    public static String getMathUrl() {
        return getWebBaseUrl() + "/oda/math";
    }

    public static String getPostDetailUrl() {
        return getApiBaseUrl() + "/h5/leo-web-page/post-detail.html";
    }

    /**
     * Locale.ROOT keeps %d as ASCII digits whatever the device locale; for example, index 3 and
     * pageType 1 give ?index=3&pageType=1. The base URL itself becomes part of the format string.
     */
    public static String getPracticeUrl(int index, int pageType) {
        return String.format(Locale.ROOT, getApiBaseUrl() + "/h5/leo-web-native/practice.html?index=%d&pageType=%d", index, pageType);
    }

    public static String getAgreementUrl() {
        return getWebBaseUrl() + "/oda/kidsmath/agreement";
    }

    public static String getPrivacyUrl() {
        return getWebBaseUrl() + "/oda/kidsmath/privacy";
    }

    public static String getDisclaimerUrl() {
        return getWebBaseUrl() + "/oda/kidsmath/disclaimer";
    }

    /**
     * Both port getters return 80, which the base-URL builders treat as "no explicit port".
     */
    public static int getHttpsPort() {
        return 80;
    }

    public static int getHttpPort() {
        return 80;
    }

    private static String getSolarHost() {
        return "static.cdn.example";
    }
}
