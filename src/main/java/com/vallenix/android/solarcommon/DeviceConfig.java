package com.vallenix.android.solarcommon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.dataSource.PrefsDataSource;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.StorageUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * What the app knows about the device: screen, storage, versions and the network state.
 * <p>
 * The network state is read when the instance is made and again on refreshNetworkState; the
 * app's GlobalReceiver calls that on every connectivity change, and callers that need a fresh
 * answer call checkNetwork first.
 */
public class DeviceConfig {

    /**
     * Width in px of the screen that server pages and their images are laid out for, so a 1080 px
     * screen scales them by 3.
     */
    private static final int DESIGN_SCREEN_WIDTH = 360;

    /**
     * Images loaded by URL are made at twice the design width.
     */
    private static final float BASE_SCREEN_WIDTH = DESIGN_SCREEN_WIDTH * 2;

    /**
     * Density of the 160 dpi baseline screen, where 1 dp is 1 px.
     */
    private static final float BASELINE_DENSITY = 1.0f;

    /**
     * Usable space on the storage dir above which the device counts as having large storage.
     */
    private static final long LARGE_STORAGE_BYTES = 1024L * 1024 * 1024;

    private static volatile DeviceConfig instance;

    private volatile NetworkInfo networkInfo;

    public static DeviceConfig getInstance() {
        if (instance == null) {
            synchronized (DeviceConfig.class) {
                if (instance == null) {
                    instance = new DeviceConfig();
                }
            }
        }
        return instance;
    }

    private DeviceConfig() {
        refreshNetworkState();
    }

    public static int getDesignScreenWidth() {
        return DESIGN_SCREEN_WIDTH;
    }

    public static float getDesignWidth() {
        return DESIGN_SCREEN_WIDTH;
    }

    public static float getBaseScreenWidth() {
        return BASE_SCREEN_WIDTH;
    }

    public static float getDefaultDensity() {
        return BASELINE_DENSITY;
    }

    public static float getBaseDensity() {
        return BASELINE_DENSITY;
    }

    /**
     * Dots per inch of the baseline screen (160), so densityDpi divided by it is the density.
     */
    public static float getDensityScale() {
        return DisplayMetrics.DENSITY_DEFAULT;
    }

    public Context getContext() {
        return FbApplication.getInstance();
    }

    public DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }

    public int getDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The API level, sent to the server as "android<level>".
     */
    public int getPlatformVersion() {
        return Build.VERSION.SDK_INT;
    }

    public int getVersionCode() {
        return AppInfo.getInstance().getPackageInfo().versionCode;
    }

    /**
     * The app's private cache dir, for files that may be dropped at any time.
     */
    public File getCacheDir() {
        return getContext().getCacheDir();
    }

    /**
     * The app's dir on external storage when there is one, else its private files dir.
     */
    public File getStorageDir() {
        return StorageUtils.getStorageDir();
    }

    public File getStoreDir() {
        return getStorageDir();
    }

    /**
     * Root of the file caches, inside the storage dir.
     */
    public File getCacheRootDir() {
        return new File(getStorageDir(), "cache");
    }

    public boolean hasLargeStorage() {
        return getStorageDir().getUsableSpace() > LARGE_STORAGE_BYTES;
    }

    /**
     * Reads the active network again.
     */
    public void refreshNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
    }

    public void checkNetwork() {
        refreshNetworkState();
    }

    /**
     * Re-reads what may have changed while the app was away, i.e. the network.
     */
    public void refresh() {
        refreshNetworkState();
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = networkInfo;
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public boolean isOnline() {
        return isNetworkAvailable();
    }

    /**
     * Whether a failed request is the server's fault: it is when the network is up.
     */
    public boolean isServerError() {
        return isNetworkAvailable();
    }

    public boolean isWifi() {
        NetworkInfo info = networkInfo;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "none" without a connection, "wifi", or the type with its subtype, e.g. "mobile/lte".
     */
    public String getNetworkType() {
        NetworkInfo info = networkInfo;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String type = String.valueOf(info.getTypeName());
        if (StringUtils.isNotEmpty(info.getSubtypeName())) {
            type = type + "/" + info.getSubtypeName();
        }
        return type.toLowerCase(Locale.US);
    }

    /**
     * The network sent with each request; the same as getNetworkType.
     */
    public String getNetworkEnv() {
        return getNetworkType();
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is
     * none.
     */
    public String getIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ApeLog.error(this, e);
        }
        return "";
    }

    /**
     * The Wi-Fi MAC address, read once and then kept in the preferences. "" when it cannot be
     * read.
     */
    public String getMacAddress() {
        PrefsDataSource prefs = DataSourceManager.getInstance().getPreferences();
        String mac = prefs.getMacAddress();
        if (StringUtils.isNotEmpty(mac)) {
            return mac;
        }
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
        if (StringUtils.isEmpty(mac)) {
            return "";
        }
        prefs.setMacAddress(mac);
        return mac;
    }

    /**
     * Called when the user logs out; ends the account's session on this device.
     */
    public void onLogout() {
        AccountActions.getInstance().logout();
    }
}
