package com.vallenix.android.solarcommon.network.http;

import java.util.List;

import okhttp3.Cookie;

/**
 * The app's cookie store as login code sees it. It keeps no cookies of its own: every call goes
 * to PersistentCookieStore, so it shares the cookies of HttpCookieStore and the fallback cookie jar.
 */
public class FbCookieStore {

    private static final FbCookieStore instance = new FbCookieStore();

    private FbCookieStore() {
    }

    public static FbCookieStore getInstance() {
        return instance;
    }

    /**
     * The cookies that have not expired, as a copy.
     */
    public List<Cookie> getCookies() {
        return PersistentCookieStore.getInstance().getValidCookies();
    }

    public String encodeCookie(SerializableCookie cookie) {
        return PersistentCookieStore.getInstance().encodeCookie(cookie);
    }

    public Cookie decodeCookie(String cookieString) {
        return PersistentCookieStore.getInstance().decodeCookie(cookieString);
    }

    public void saveCookie(Cookie cookie) {
        PersistentCookieStore.getInstance().saveCookie(cookie);
    }

    public void clear() {
        PersistentCookieStore.getInstance().clear();
    }
}
