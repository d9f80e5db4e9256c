/*
 * Exposes the preference files inherited from PrefsDataSource as one lazily built singleton and
 * stores app-wide values in them: mode, server environment, device id, sync payload, sync times
 * and the frog send time. Every setter writes with commit, so the value is on disk when the call
 * returns. Getters fall back to defaults when a key is absent: an empty string for mode and device
 * id, null for env and 0 for times. The FrogTimeStore methods keep their value in the inherited
 * mem-cache preferences file rather than the common one.
 */
package com.vallenix.android.solar.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.solar.common.frog.FrogTimeStore;
import com.vallenix.android.solarcommon.dataSource.PrefsDataSource;

import org.json.JSONObject;

public class CommonPrefs extends PrefsDataSource implements PrefsMarker, FrogTimeStore {

	private CommonPrefs() {

	}

	private static volatile CommonPrefs instance;

	/**
	 * Double-checked lazy creation. init() runs inside the lock, before the instance is published.
	 */
	public static CommonPrefs getInstance() {
		if (instance == null) {
			synchronized (CommonPrefs.class) {
				if (instance == null) {
					CommonPrefs prefs = new CommonPrefs();
					prefs.init();
					instance = prefs;
				}
			}
		}
		return (CommonPrefs) instance;
	}

    /**
     * Each of these four overrides only calls super and declares the accessor public.
     */
    @Override
    public SharedPreferences getUserPrefs() {
        return super.getUserPrefs();
    }

    @Override
    public SharedPreferences getUserInfoPrefs() {
        return super.getUserInfoPrefs();
    }

    @Override
    public SharedPreferences getCommonPrefs() {
        return super.getCommonPrefs();
    }

    @Override
    public SharedPreferences getSettingPrefs() {
        return super.getSettingPrefs();
    }

	public SharedPreferences getCommonPreferences() {
		// A private file separate from getCommonPrefs, so keys written here never collide with the
		// mode, env or sync keys.
		return getApplication().getSharedPreferences("preference.common.part2", Context.MODE_PRIVATE);
	}

	/**
	 * Empty hook; getInstance calls it once, under the lock, before the instance becomes visible.
	 */
	public void init() {

	}

	public void clearAll() {
        // Only the user and user-info files are wiped; mode, env, device id and sync values in the
        // common file survive.
        getUserPrefs().edit().clear().commit();
        getUserInfoPrefs().edit().clear().commit();
	}

	public void setMode(String mode) {
		getCommonPrefs().edit().putString("mode", mode).commit();
	}

	public String getMode() {
		return getCommonPrefs().getString("mode", "");
	}

	/**
	 * The server environment chosen for this install ("debug" or "online"); null when none was
	 * chosen.
	 */
	public String getEnv() {
		return getCommonPrefs().getString("env", null);
	}

	public void setEnv(String env) {
		getCommonPrefs().edit().putString("env", env).commit();
	}

	public String getDeviceId() {
		return getCommonPrefs().getString("device.id", "");
	}

	public void setDeviceId(String deviceId) {
		getCommonPrefs().edit().putString("device.id", deviceId).commit();
	}


	public void setSyncData(JSONObject data) {
		String syncData = "";
		// A null object is stored as an empty string, so the key is always written.
		if (data !=  null){
			syncData =  data.toString();
		}
		getCommonPrefs().edit().putString("sync.data", syncData).commit();
	}

	public long getSyncCursorTime(){
		return getCommonPrefs().getLong("sync.cursor.time", 0l);
	}

	public void setSyncCursorTime(long time) {
		getCommonPrefs().edit().putLong("sync.cursor.time", time).commit();
	}

	public void setSyncLastTime(long lastTime) {
		getCommonPrefs().edit().putLong("sync.last.time", lastTime).commit();
	}

	@Override
	public long getLastSendTime() {
		// Read from the mem-cache file under the key "frog.seqId"; returns 0 until setLastSendTime
		// has run.
		return getMemCachePrefs().getLong("frog.seqId", 0);
	}

	@Override
	public void setLastSendTime(long lastSendTime) {
		getMemCachePrefs().edit().putLong("frog.seqId", lastSendTime).commit();
	}
}
