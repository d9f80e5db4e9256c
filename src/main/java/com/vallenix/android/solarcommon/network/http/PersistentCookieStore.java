/*
 * Keeps cookies in a map keyed by cookie name and mirrors it into SharedPreferences so they
 * survive restarts. Storage holds a comma-joined "names" list plus one "cookie_<name>" entry per
 * cookie, whose value is the Java-serialized SerializableCookie written as uppercase hex. The
 * lazily created singleton reloads and decodes those entries in its constructor, then drops
 * expired ones; saveCookie, remove, clear and removeExpired change the map and the preferences
 * together and commit synchronously. Lookups go through getValidCookies, which filters out expired
 * cookies and purges them from both places.
 */
package com.vallenix.android.solarcommon.network.http;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore {

    private static PersistentCookieStore instance = null;

    /**
     * Fetched when the singleton is constructed, so DataSourceManager must be ready before the
     * first getInstance call.
     */
    private final SharedPreferences prefs = DataSourceManager.getInstance().getPreferences().getCookiePrefs();
    /**
     * Keyed by name only, so a new cookie replaces any stored cookie with the same name whatever
     * its domain or path.
     */
    private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<>();

    /**
     * The unlocked check returns an existing instance quickly; the second check under the lock
     * stops two threads from each building one.
     */
    public static PersistentCookieStore getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PersistentCookieStore.class) {
            if (instance == null) {
                instance = new PersistentCookieStore();
            }
        }
        return instance;
    }

    private PersistentCookieStore() {
        // Get the list of the cookies
        String names = prefs.getString("names", null);
        if (names != null) {
            // Entries whose value is missing or fails to decode are skipped, so one bad entry does
            // not block the others from loading.
            for (String name : TextUtils.split(names, ",")) {
                String encodedCookie = prefs.getString("cookie_" + name, null);
                if (encodedCookie != null) {
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    if (decodedCookie != null) {
                        this.cookies.put(name, decodedCookie);
                    }
                }
            }
            // Runs only when a names list was stored, and rewrites that list if anything expired.
            this.removeExpired();
        }
    }

    /**
     * Returns null if serialization throws.
     */
    public String encodeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }

        // Example: bytes 0x0A and 0xFF give "0a" and "ff", joined and upper-cased to "0AFF".
        return toHex(os.toByteArray());
    }

    /**
     * Returns null, after logging, when the bytes do not deserialize into a SerializableCookie.
     */
    public Cookie decodeCookie(String cookieString) {
        Cookie cookie = null;
        // fromHex runs before the try, so an exception thrown there reaches the caller instead of
        // being logged.
        byte[] bytes = fromHex(cookieString);
        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        try {
            CookieObjectInputStream ois = new CookieObjectInputStream(is);
            SerializableCookie serializableCookie = (SerializableCookie) ois.readObject();
            cookie = serializableCookie.getCookies();
        } catch (Throwable t) {
            ApeLog.error("FbCookieStore", t);
        }

        return cookie;
    }

    protected String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (byte aByte : bytes) {
            int iv = aByte & 0xff;
            if (iv < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(iv));
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Reads two digits per byte; example: "0AFF" gives 0<<4 + 10 = 10 and 15<<4 + 15 = 255, stored
     * as bytes 10 and -1.
     */
    protected byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Swaps a class descriptor named com.vallenix.android.common.network.http.SerializableCookie
     * for this class's own descriptor, so entries serialized under that name still decode here.
     */
    private class CookieObjectInputStream extends ObjectInputStream {

        public CookieObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();

            if (resultClassDescriptor.getName().equals("com.vallenix.android.common.network.http.SerializableCookie")) {
                resultClassDescriptor = ObjectStreamClass.lookup(SerializableCookie.class);
            }

            return resultClassDescriptor;
        }
    }

    /**
     * save the cookie in memory & in the persistent storage
     */
    public void saveCookie(Cookie cookie) {
        String name = cookie.name();
        this.cookies.put(name, cookie);
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The names list is rebuilt from the whole map on each save, so it always matches the
        // in-memory keys.
        prefsWriter.putString("names", TextUtils.join(",", this.cookies.keySet()));
        prefsWriter.putString("cookie_" + name, encodeCookie(new SerializableCookie(cookie)));
        // commit writes synchronously on the calling thread.
        prefsWriter.commit();
    }

    /**
     * Clear the stored cookies.
     */
    public void clear() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // Per-cookie keys are taken from the map, so this must run before the map is cleared.
        for (String name : this.cookies.keySet()) {
            prefsWriter.remove("cookie_" + name);
        }
        this.cookies.clear();
        prefsWriter.remove("names");
        prefsWriter.commit();
    }

    /**
     * Remove expired cookies from the store
     *
     * @return true if the number of cookies in the store has changed, false otherwise
     */
    public boolean removeExpired() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        boolean cookiesRemoved = false;
        // ConcurrentHashMap iteration tolerates removal during the loop, so expired entries are
        // dropped as they are found.
        for (Map.Entry<String, Cookie> entry : this.cookies.entrySet()) {
            String name = entry.getKey();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                this.cookies.remove(name);
                prefsWriter.remove("cookie_" + name);
                cookiesRemoved = true;
            }
        }
        if (cookiesRemoved) {
            prefsWriter.putString("names", TextUtils.join(",", this.cookies.keySet()));
        }
        // Commits even when nothing changed, which then writes an empty edit.
        prefsWriter.commit();
        return cookiesRemoved;
    }

    /**
     * An expired cookie deletes any stored cookie of the same name instead of being saved.
     */
    public void put(URI uri, Cookie cookie) {
        if (!isExpired(cookie)) {
            saveCookie(cookie);
        } else {
            remove(uri, cookie);
        }
    }

    // Returns if the cookie expired.
    public boolean isExpired(Cookie cookie) {
        // Compares epoch milliseconds; a cookie expiring exactly now still counts as valid.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    public List<Cookie> get(URI uri) {
        ApeLog.debug("FbCookieStore", "get(), uri: " + uri.toString());

        List<Cookie> matchedCookies = new ArrayList<>();
        for (Cookie cookie : getValidCookies()) {
            if (cookie == null) {
                continue;
            }
            // Matching follows OkHttp's domain, path and secure rules for the URL built from the
            // URI.
            if (cookie.matches(HttpUrl.get(uri))) {
                matchedCookies.add(cookie);
            }
        }

        return matchedCookies;
    }

    /**
     * Filters a copy of the values, and only when an expired cookie is seen calls removeExpired to
     * purge map and storage.
     */
    public List<Cookie> getValidCookies() {
        // Clean up expired cookies
        Date now = new Date();
        List<Cookie> cookies = new ArrayList<>(this.cookies.values());
        boolean isRemoved = false;

        Iterator<Cookie> iter = cookies.iterator();
        while (iter.hasNext()) {
            Cookie ck = iter.next();
            if (isExpired(ck)) {
                isRemoved = true;
                iter.remove();
            }
        }

        if (isRemoved) {
            removeExpired();
        }
        return cookies;
    }

    public boolean remove(URI uri, Cookie cookie) {
        String name = cookie.name();
        SharedPreferences.Editor prefsWriter = prefs.edit();

        // Returns false and leaves storage untouched when no cookie of that name is held.
        if (this.cookies.containsKey(name)) {
            this.cookies.remove(name);
            prefsWriter.remove("cookie_" + name);
            prefsWriter.putString("names", TextUtils.join(",", this.cookies.keySet()));
            prefsWriter.commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a header value such as "a=1; b=2" from valid cookies that have both a name and a
     * value.
     */
    public String getCookieHeader(String serverDomain) {
        List<Cookie> cookies = getValidCookies();

        StringBuilder buffer = new StringBuilder();

        List<String> cookieStringList = new LinkedList<>();
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            String value = cookie.value();
            String domain = cookie.domain();

            // With serverDomain "example.com", a cookie domain "badexample.com" is rejected
            // because the suffix check needs the leading dot.
            if (StringUtils.isNotEmpty(name)
                    && StringUtils.isNotEmpty(value)) {
                // An empty serverDomain accepts every cookie. Otherwise the cookie domain has to
                // equal it or be a subdomain of it, so "example.com" matches "api.example.com".
                if (StringUtils.isEmpty(serverDomain) || ((StringUtils.isNotEmpty(domain) && (domain
                        .equals(serverDomain) || domain.endsWith("." + serverDomain))))) {
                    cookieStringList.add(String.format("%s=%s", name, value));
                }
            }
        }

        return StringUtils.join(cookieStringList, "; ", false);
    }

}
