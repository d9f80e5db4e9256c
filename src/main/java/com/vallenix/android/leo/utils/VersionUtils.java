/*
 * Compares dotted version strings and decides, from the VersionInfo stored in PrefStore, whether
 * the app should offer or force an update. needForceUpdate is true when the installed version is
 * below the minimum. needUpdate requires the installed version to be below the current one. It
 * then checks the first two parts against the minimum version, and limits repeat prompts using the
 * version whose dialog was last shown. saveVersionInfo writes the record the other methods read.
 */
package com.vallenix.android.leo.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solarcommon.data.VersionInfo;

public class VersionUtils {
    /**
     * 比较版本号
     *
     * @return 0 版本号相等；负数 前者版本号小于后者；正数 前者版本号大于后者
     */
    public static int compareVersion(String version1, String version2) {
        // A limit of 10000 parts compares every part of any normal version string in full.
        return compareVersionUpTo(version1, version2, 10000);
    }

    /**
     * Compares dot-separated integer parts, at most upTo of them, and returns the first
     * difference, otherwise the part-count difference. E.g. "1.10" vs "1.9" gives 1; "1.2" vs
     * "1.2.0" gives -1. When both have at least upTo parts and the first upTo match, gives 0.
     * A non-numeric part throws NumberFormatException. Null sorts below any string.
     */
    private static int compareVersionUpTo(String version1, String version2, int upTo) {
        if (TextUtils.equals(version1, version2)) {
            return 0;
        }
        if (version1 == null) {
            return -1;
        }
        if (version2 == null) {
            return 1;
        }
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");

        for (int i = 0; i < parts1.length && i < parts2.length && i < upTo; i++) {
            int result = Integer.parseInt(parts1[i]) - Integer.parseInt(parts2[i]);
            if (result != 0) {
                return result;
            }
        }
        if (parts1.length >= upTo && parts2.length >= upTo) {
            return 0;
        }
        return parts1.length - parts2.length;
    }

    public static void saveVersionInfo(VersionInfo info) {
        PrefStore.getInstance().setVersionInfo(info);
    }

    /**
     * Returns false when there is no stored info or the installed version is at least the current
     * one. If the installed and minimum versions match in their first two parts, e.g. 2.3.1 and
     * 2.3.0, it returns true at once. Otherwise it returns true unless the last prompted version
     * equals the current one. Example: installed 2.1, current 2.4, minimum 1.0 and last shown 2.4
     * give false.
     */
    public static boolean needUpdate() {
        VersionInfo versionInfo = getVersionInfo();
        if (versionInfo == null) {
            return false;
        }
        String currentVersion = SolarApp.getInstance().getVersionName();
        if (compareVersion(currentVersion, versionInfo.getCurrentVersion()) >= 0) {
            return false;
        }
        // 只比较前两位
        if (compareVersionUpTo(currentVersion, versionInfo.getMinVersion(), 2) == 0) {
            return true;
        }
        String lastVersion = PrefStore.getInstance().getUpdateDialogLastShowVersion();
        if (TextUtils.isEmpty(lastVersion)) {
            return true;
        }
        if (compareVersion(lastVersion, versionInfo.getCurrentVersion()) == 0) {
            return false;
        }
        return true;
    }

    public static boolean needForceUpdate() {
        VersionInfo versionInfo = getVersionInfo();
        if (versionInfo == null)
            return false;

        String currentVersion = SolarApp.getInstance().getVersionName();
        // Example: minimum 3.0 against installed 2.9.9 compares 3 with 2 and gives 1, so the
        // update is forced.
        return compareVersion(versionInfo.getMinVersion(), currentVersion) > 0;
    }

    @Nullable
    public static String getCurrentVersion() {
        VersionInfo versionInfo = getVersionInfo();
        if (versionInfo != null) {
            return versionInfo.getCurrentVersion();
        }
        return null;
    }

    @Nullable
    public static VersionInfo getVersionInfo() {
        return PrefStore.getInstance().getVersionInfo();
    }
}
