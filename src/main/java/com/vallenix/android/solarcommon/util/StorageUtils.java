/*
 * Picks and caches a writable directory for app files. findStorageDir tries a fixed list of
 * SD-card style paths in order, then external Android/data for the package when storage is
 * mounted, else the internal files directory, and getStorageDir keeps the first result for the
 * process.
 */
package com.vallenix.android.solarcommon.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.vallenix.android.solarcommon.FbApplication;

import java.io.File;

public abstract class StorageUtils {

    /**
     * Built during class initialization, so the application instance must already exist when this
     * class is first used.
     */
    private static final String[] STORAGE_PATHS = {
            "/sdcard/android/data/" + getPackageName() + "/",
            "/mnt/sdcard/android/data/" + getPackageName() + "/",
            "/sdcard2/android/data/" + getPackageName() + "/",
            "/mnt/sdcard2/android/data/" + getPackageName() + "/",
            "/udisk/android/data/" + getPackageName() + "/",
            "/mnt/udisk/android/data/" + getPackageName() + "/"
    };

    private static File storageDir;

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    public static File getStorageDir() {
        // Cached without re-checking, so a directory that later becomes unusable is still
        // returned.
        if (storageDir == null) {
            storageDir = findStorageDir();
        }
        return storageDir;
    }

    private static File getFallbackStorageDir() {
        if (isExternalStorageMounted()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/" + getPackageName();
            return new File(path);
        }
        else {
            return getAppContext().getApplicationContext().getFilesDir();
        }
    }

    private static File findStorageDir() {
        for (String path : STORAGE_PATHS) {
            File file = new File(path);
            if (FileUtils.ensureDirectory(file)) {
                return file;
            }
        }

        File file = getFallbackStorageDir();
        if (FileUtils.ensureDirectory(file)) {
            return file;
        }
        else {
            String tip = "create store-dir failed : " + file.getAbsolutePath();
            ApeLog.error("DeviceUtils", tip);
            // Returns the fallback even when it could not be created; callers get a path, not a
            // guarantee that it exists.
            return file;
        }
    }

    public static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        final String mounted = "mounted";
        // Case-insensitive compare against "mounted", the value of Environment.MEDIA_MOUNTED.
        return mounted.equalsIgnoreCase(state);
    }

    private static Context getAppContext() {
        return FbApplication.getInstance();
    }
}
