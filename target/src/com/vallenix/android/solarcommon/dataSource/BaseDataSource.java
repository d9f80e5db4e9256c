package com.vallenix.android.solarcommon.dataSource;

import android.app.Application;

import com.vallenix.android.solarcommon.FbApplication;

/**
 * Supplies the application context that data sources use to reach storage.
 */
public class BaseDataSource {
    protected Application getApplication() {
        return FbApplication.getInstance();
    }
}
