/*
 * Supplies app-wide package details and the build channel from a single subclass instance that is
 * created on first use. getInstance asks the environment's initializer to create that instance.
 * Subclasses supply the environment, online, debug and login-activity answers. Package info is
 * looked up once and cached, and the channel is read once from the installed APK's entries,
 * falling back to debug.
 */
package com.vallenix.android.solarcommon;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.AppEnvironment;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class AppInfo {
    protected static volatile AppInfo instance;
    protected AppInfo() {
    }

    /**
     * Double-checked locking over a volatile field: initAppInfo is expected to assign instance,
     * and if it leaves it unset, null is returned and the next call tries again.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    AppEnvironment env = AppEnvironment.getInstance();
                    env.getInitializer().initAppInfo();
                }
            }

        }
        return instance;
    }

    private Application getApplication() {
        return FbApplication.getInstance();
    }

    public abstract int getEnvironment();

    public abstract boolean isOnline();

    public abstract boolean isDebug();

    public  abstract Class<? extends FbActivity> getLoginActivityClass();

    private PackageInfo packageInfo;

    // get current application's package name
    public String getPackageName() {
        Application instance = getApplication();
        return instance.getPackageName();
    }

    // get current application's package manager
    public PackageManager getPackageManager() {
        Application instance = getApplication();
        return instance.getPackageManager();
    }

    // get current application's package info
    public PackageInfo getPackageInfo() {
        // Cached after the first successful lookup; if the name is not found, the error is logged,
        // null is returned and the lookup runs again on the next call.
        if (packageInfo == null) {
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                ApeLog.error(this , e);
            }
        }
        return packageInfo;
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }



    private String channel = "";



    // reads the channel from the name of the first "META-INF/vendor_" entry of the installed APK
    public  String getChannel() {
        // Every call leaves channel non-empty, so the APK is scanned at most once per instance.
        if (StringUtils.isEmpty(channel)) {
            ZipFile zipFile = null;
            try {
                String sourceDir = FbApplication.getInstance().getApplicationInfo().sourceDir;
                zipFile = new ZipFile(sourceDir);
                Enumeration<?> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.startsWith("META-INF/vendor_")) {
                        String[] names = entryName.split("_");
                        if (names != null && names.length >= 2) {
                            // Keeps everything after the first underscore. For
                            // META-INF/vendor_store_a, names[0] is META-INF/vendor (15 chars), and
                            // substring(16) gives store_a, so later underscores stay in the
                            // channel. An entry named exactly META-INF/vendor_ splits into one
                            // part and leaves the channel empty.
                            channel = entryName.substring(names[0].length() + 1);
                        }
                        // Stops at the first matching entry even when that entry yields no
                        // channel.
                        break;
                    }
                }
            } catch (Exception e) {
                ApeLog.error(getClass().getSimpleName(), e);
            } finally {
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (IOException e) {
                    ApeLog.error(getClass().getSimpleName(), e);
                }
            }
        }

        // A missing entry, an empty suffix or any exception ends here, so the result is never an
        // empty string.
        if (StringUtils.isEmpty(channel)) {
            channel = "debug";
        }

        return channel;
    }
}
