/*
 * Process-wide access point to the caches and preferences, whose concrete instance is created
 * lazily by the app configuration on first request.
 */
package com.vallenix.android.solarcommon.dataSource;

import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;
import com.vallenix.android.solarcommon.util.AppEnvironment;

public abstract class DataSourceManager {
    protected static volatile DataSourceManager instance;

    protected DataSourceManager() {}

    public static DataSourceManager getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check see a fully
        // built instance, and the lock keeps initDataSource from running twice at once.
        if (instance == null) {
            synchronized (DataSourceManager.class) {
                if (instance == null) {
                    // expected to create and assign the instance
                    AppEnvironment.getInstance().getConfig().initDataSource();
                }
            }
        }
        // Stays null if initDataSource assigns nothing.
        return instance;
    }

    public abstract FbBitmapCache getMemoryCache();

    public abstract FbBitmapCache getDiskCache();

    public abstract ImageFileCache getFileCache();

    public abstract PrefsDataSource getPreferences();
}
