package com.zensazo.android.common.network.api;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The one cookie handler that every client of ApiClientFactory shares, so a session cookie set by
 * one call goes out with the next. Cookies are kept in memory and accepted only from their own
 * domain.
 */
public class ApiCookieHandler {

    private static CookieManager cookieHandler;

    public static synchronized CookieHandler getCookieHandler() {
        if (cookieHandler == null) {
            cookieHandler = new CookieManager(null, new DomainCookiePolicy());
        }
        return cookieHandler;
    }
}
