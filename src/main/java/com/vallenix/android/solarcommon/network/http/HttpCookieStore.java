package com.vallenix.android.solarcommon.network.http;

import java.net.URI;
import java.util.List;

import okhttp3.Cookie;

/**
 * The app's cookie store keyed by request URI, for OkHttp cookie jars. It keeps no cookies of
 * its own: every call goes to PersistentCookieStore, so it shares the cookies of FbCookieStore.
 */
public class HttpCookieStore {

    private static final HttpCookieStore instance = new HttpCookieStore();

    private HttpCookieStore() {
    }

    public static HttpCookieStore getInstance() {
        return instance;
    }

    /**
     * Stores a cookie received from uri; an already expired one removes the stored cookie of that
     * name.
     */
    public void add(URI uri, Cookie cookie) {
        PersistentCookieStore.getInstance().put(uri, cookie);
    }

    /**
     * The stored cookies that match uri by domain, path and scheme.
     */
    public List<Cookie> get(URI uri) {
        return PersistentCookieStore.getInstance().get(uri);
    }

    public List<Cookie> getValidCookies() {
        return PersistentCookieStore.getInstance().getValidCookies();
    }

    public void saveCookie(Cookie cookie) {
        PersistentCookieStore.getInstance().saveCookie(cookie);
    }

    public void clear() {
        PersistentCookieStore.getInstance().clear();
    }
}
