/*
 * Stores app settings, screen metrics, user ids and JSON-encoded objects in named private
 * SharedPreferences files taken from the application. Most values live in the common file, the
 * theme comes from the user file, and the cookie and memory-cache files are only handed out to
 * callers. Each setter writes with commit, which blocks until the value is on disk. Getters fall
 * back to a default or null when a key is absent. JSON objects go through saveJson and loadJson,
 * which pair writeJson with JsonUtils.fromJson on the same key.
 */
package com.vallenix.android.solarcommon.dataSource;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.data.VersionInfo;
import com.vallenix.android.solarcommon.exception.DecodeResponseException;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.zensazo.android.common.json.IJsonable;

public abstract class PrefsDataSource extends BaseDataSource {

    protected SharedPreferences getUserPrefs() {
        return getApplication().getSharedPreferences("preference.user", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getUserInfoPrefs() {
        return getApplication().getSharedPreferences("preference.user.info", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getCommonPrefs() {
        return getApplication().getSharedPreferences("preference.common", Context.MODE_PRIVATE);
    }

    protected SharedPreferences getSettingPrefs() {
        return getApplication().getSharedPreferences("preference.setting", Context.MODE_PRIVATE);
    }

    public SharedPreferences getCookiePrefs() {
        return getApplication().getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public SharedPreferences getMemCachePrefs() {
        return getApplication().getSharedPreferences("mem.cache.persistence",
                Context.MODE_PRIVATE);
    }

    public int getScreenHeight() {
        // Falls back to 600 until setScreenHeight has stored a value, just as the width falls back
        // to 400.
        return getCommonPrefs().getInt("screen.height", 600);
    }

    public void setScreenHeight(final int screenHeight) {
        getCommonPrefs().edit().putInt("screen.height", screenHeight).commit();
    }

    public int getScreenWidth() {
        return getCommonPrefs().getInt("screen.width", 400);
    }

    public void setScreenWidth(final int screenWidth) {
        getCommonPrefs().edit().putInt("screen.width", screenWidth).commit();
    }

    public void setScreenSize(final float screenSize) {
        getCommonPrefs().edit().putFloat("screen.size", screenSize).commit();
    }

    public ThemePlugin.THEME getTheme() {
        // The stored name must match a THEME constant exactly, or valueOf throws
        // IllegalArgumentException. DAY is used when nothing is stored.
        return ThemePlugin.THEME.valueOf(getUserPrefs().getString("window.theme", ThemePlugin.THEME.DAY.name()));
    }

    public long getTimeDelta() {
        // Zero when no delta has been stored.
        return getCommonPrefs().getLong("time.delta", 0L);
    }

    public String getMacAddress() {
        // Returns null when the key was never written.
        return getCommonPrefs().contains("mac.address") ? getCommonPrefs().getString("mac.address",
                null) : null;

    }

    public void setMacAddress(String mac) {
        getCommonPrefs().edit().putString("mac.address", mac).commit();
    }

    public void setLastUpdateDialogTime(long time) {
        getCommonPrefs().edit().putLong("last.time.show.update.dialog", time).commit();
    }

    public long getLastUpdateDialogTime() {
        return getCommonPrefs().getLong("last.time.show.update.dialog", 0L);
    }

    /**
     * Returns null both when nothing is stored and when decoding fails, after logging the decode
     * error.
     */
    public VersionInfo getVersionInfo() {
        try {
            return loadJson("version.info", VersionInfo.class);
        } catch (DecodeResponseException e) {
            ApeLog.error(this, e);
            return null;
        }
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        saveJson("version.info", versionInfo);
    }

    protected void saveJson(String name, IJsonable jsonable) {
        saveJsonTo(getCommonPrefs(), name, jsonable);
    }

    protected <T extends IJsonable> T loadJson(String name, Class<T> jsonableCls) {
        return loadJsonFrom(getCommonPrefs(), name, jsonableCls);
    }

    private void saveJsonTo(SharedPreferences prefs, String name, IJsonable jsonable) {
        final SharedPreferences.Editor editor = prefs.edit();
        // A null object removes the key, so a later loadJson returns null rather than old data.
        if (jsonable == null) {
            editor.remove(name).commit();
        } else {
            editor.putString(name, jsonable.writeJson()).commit();
        }
    }

    protected <T extends IJsonable> T loadJsonFrom(SharedPreferences prefs, String name,
            Class<T> jsonableCls) {
        // The contains check lets an absent key yield null without any decode attempt.
        if (prefs.contains(name)) {
            return JsonUtils.fromJson(prefs.getString(name, ""), jsonableCls);
        } else {
            return null;
        }
    }

    @Override
    protected Application getApplication() {
        return FbApplication.getInstance();
    }

    public String getUserId() {
        return getCommonPrefs().getString("userid", "");
    }

    public void setUserId(String userId) {
        // "userid" and "userid.debug" are separate keys, so setting one leaves the other as it
        // was.
        getCommonPrefs().edit().putString("userid", userId).commit();
    }

    public String getDebugUserId() {
        return getCommonPrefs().getString("userid.debug", "");
    }

    public void setDebugUserId(String debugUserId) {
        getCommonPrefs().edit().putString("userid.debug", debugUserId).commit();
    }
}
