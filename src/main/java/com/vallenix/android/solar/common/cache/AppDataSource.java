/*
 * Binds the app's concrete stores to the shared DataSourceManager. init places an AppDataSource
 * into the inherited instance slot, and getInstance casts that slot back. The overridden getters
 * route the file cache, preferences, memory cache and disk cache to the ResourceCache,
 * CommonPrefs, AppBitmapCache and DiskBitmapCache singletons, so callers through the base type get
 * the app's stores.
 */
package com.vallenix.android.solar.common.cache;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.dataSource.PrefsDataSource;
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;

public class AppDataSource extends DataSourceManager {

    /**
     * A private constructor means init is the only place an AppDataSource is created.
     */
    private AppDataSource() {}

	/**
	 * Call this before getInstance(), or that cast gets null or a different manager. It locks the
	 * shared DataSourceManager slot.
	 */
	public static void init() {
		// If the slot already holds any manager, whatever its class, init leaves it in place.
		if (instance == null) {
			synchronized (DataSourceManager.class) {
				if (instance == null) {
					instance = new AppDataSource();
				}
			}
		}
	}

    public static AppDataSource getInstance() {
        return (AppDataSource) DataSourceManager.getInstance();
    }

	public CommonPrefs getPrefs() {
		return CommonPrefs.getInstance();
	}

	public ResourceCache getCacheStore() {
		return ResourceCache.getInstance();
	}

	public SecondaryStore getSecondaryStore() {
		return SecondaryStore.getInstance();
	}

	@Override
	public ImageFileCache getFileCache() {
		// The file cache and the cache store are the same object, so ResourceCache is returned
		// typed as an ImageFileCache.
		return getCacheStore();
	}

	@Override
	public PrefsDataSource getPreferences() {
		return getPrefs();
	}

    @Override
    public FbBitmapCache getMemoryCache() {
        return AppBitmapCache.getInstance();
    }

    @Override
    public FbBitmapCache getDiskCache() {
        return DiskBitmapCache.getInstance();
    }
}
