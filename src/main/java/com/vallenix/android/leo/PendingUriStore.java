package com.vallenix.android.leo;

import com.vallenix.android.leo.datasource.PrefStore;

/**
 * A link kept in the app preferences to be opened at the next launcher start instead of the home
 * screen. It stays stored until cleared.
 */
public class PendingUriStore {
    private static final String KEY = "key.pending.uri";

    public static String get() {
        return PrefStore.getInstance().getAppPref().getString(KEY, null);
    }

    /**
     * Keeps a link of this app's scheme for the next launcher start (RouterActivity.takePendingUrls).
     */
    public static void set(String uri) {
        PrefStore.getInstance().getAppPref().edit().putString(KEY, uri).commit();
    }

    public static void clear() {
        PrefStore.getInstance().getAppPref().edit().remove(KEY).commit();
    }
}
