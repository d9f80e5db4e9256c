/*
 * Gives the upgrade presenter version info from VersionUtils, and stores version info and the
 * status-bar height.
 */
package com.vallenix.android.leo.model;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.presenter.UpgradeContract;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.data.VersionInfo;

public class VersionModel implements UpgradeContract.Model {
    @Override
    public VersionInfo getVersionInfo() {
        return VersionUtils.getVersionInfo();
    }

    @Override
    public void saveVersionInfo(VersionInfo versionInfo) {
        // Version info goes to the shared app prefs while the status-bar height goes to PrefStore,
        // so the two are read back from different stores.
        AppDataSource.getInstance().getPrefs().setVersionInfo(versionInfo);

    }

    @Override
    public void saveStatusBarHeight(int statusBarHeight) {
        PrefStore.getInstance().setStatusBarHeight(statusBarHeight);
    }
}
