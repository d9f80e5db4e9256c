/*
 * Copies the cookies held by the app's cookie provider into the WebView cookie store. Also tests,
 * ignoring case, whether a URI scheme is http or https.
 */
package com.vallenix.android.solar.common.util;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.config.HostConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.List;

import okhttp3.Cookie;

public class CookieUtils {
    public static void syncCookies() {
        List<Cookie> cookies = GlobalConfig.INSTANCE.getCookieProvider().getCookies();
        CookieSyncManager.createInstance(FbApplication.getInstance());
        CookieManager webCookieManager = CookieManager.getInstance();
        // Every WebView cookie is removed first. Afterwards the store holds only the provider's
        // cookies, and with an empty list it holds none.
        webCookieManager.removeAllCookie();
        webCookieManager.setAcceptCookie(true);

        if (!CollectionUtils.isEmpty(cookies)) {
            for (Cookie cookie : cookies) {
                if (cookie != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(cookie.name()).append("=").append(cookie.value()).append("; domain=").append(cookie.domain());
                    // Each cookie is set as "name=value; domain=..." under the HTTPS base URL; its
                    // path, expiry and secure flag are not carried over.
                    webCookieManager.setCookie(HostConfig.getHttpsBaseUrl(), sb.toString());
                }
            }
        }

        // Flushes the changes through the CookieSyncManager created above for the application
        // instance.
        CookieSyncManager.getInstance().sync();
    }

    public static boolean isHttpScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
