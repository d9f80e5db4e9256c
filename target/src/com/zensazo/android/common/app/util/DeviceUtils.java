package com.zensazo.android.common.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zensazo.android.common.app.AppContext;

import java.io.File;

public abstract class DeviceUtils {
    private static PackageInfo packageInfo;

    private static File storageDir;

    /**
     * Built when the class initializes and calls getPackageName, so AppHost must already be
     * installed. The order matters: the first candidate that ensureDir accepts wins.
     */
    private static final String[] storageCandidates = {
        "/sdcard/android/data/" + getPackageName() + "/",
        "/mnt/sdcard/android/data/" + getPackageName() + "/",
        "/sdcard2/android/data/" + getPackageName() + "/",
        "/mnt/sdcard2/android/data/" + getPackageName() + "/",
        "/udisk/android/data/" + getPackageName() + "/",
        "/mnt/udisk/android/data/" + getPackageName() + "/"
    };

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getContext().getPackageManager();
    }

    private static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 128);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("DeviceUtils", e);
            }
        }

        // Null if the lookup failed. Only a success is cached, so the next call tries again, but
        // getVersionName will throw on null.
        return packageInfo;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * Resolved on the first call and cached from then on, even when the result is a fallback that
     * could not be created.
     */
    public static File getStoreDir() {
        return storageDir == null ? (storageDir = resolveStoreDir()) : storageDir;
    }

    private static File getFallbackDir() {
        if (isExternalStorageMounted()) {
            // External Android/data/<package> when storage is mounted. Otherwise the app's
            // internal files dir.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + getPackageName();
            return new File(path);
        } else {
            return getContext().getApplicationContext().getFilesDir();
        }
    }

    // first usable candidate, else the fallback dir
    private static File resolveStoreDir() {
        for (String candidate : storageCandidates) {
            File candidateDir = new File(candidate);
            if (FileUtils.ensureDir(candidateDir)) {
                return candidateDir;
            }
        }

        // Returned even if ensureDir fails; that failure is only logged.
        File storeDir = getFallbackDir();
        if (FileUtils.ensureDir(storeDir)) {
            return storeDir;
        } else {
            Logger.error("DeviceUtils", "create store-dir failed : " + storeDir.getAbsolutePath());
            return storeDir;
        }
    }

    public static long getUsableSpace() {
        return getStoreDir().getUsableSpace();
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
    }

    static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // No active network counts as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo() {
        // "connectivity" is Context.CONNECTIVITY_SERVICE.
        return ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
    }

    protected static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    protected static Context getContext() {
        return AppContext.getContext();
    }
}
