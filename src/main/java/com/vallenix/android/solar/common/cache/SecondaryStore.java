/*
 * Holds one process-wide preference store, created lazily on the first getInstance call; the
 * private constructor leaves getInstance as the only way to obtain it.
 */
package com.vallenix.android.solar.common.cache;

import com.vallenix.android.solarcommon.dataSource.PrefsDataSource;

/**
 * A second preference store beside CommonPrefs.
 */
public class SecondaryStore extends PrefsDataSource {

	private static volatile SecondaryStore instance;

	private SecondaryStore() {
	}

	public static SecondaryStore getInstance() {
		if (instance == null) {
			synchronized (SecondaryStore.class) {
				if (instance == null) {
					instance = new SecondaryStore();
				}
			}
		}
		return instance;
	}
}
