/*
 * Gathers static device helpers: package and screen queries, status bar styling, a permission
 * check and opening the app settings screen. For styling, applyStatusBarStyle and
 * applyDialogStatusBarStyle route into applyStatusBarStyleToWindow. That method sizes an optional
 * placeholder view, then asks enableDarkStatusBarIcons or disableDarkStatusBarIcons to switch the
 * icon color. Those two methods choose among the platform flag and two reflection-based setters,
 * using getMiuiVersion, which reads a system property through a getprop shell call. The cached
 * ApplicationInfo is read only by hasPermissions.
 */
package com.vallenix.android.leo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class DeviceUtils {

    public static String getMacAddress() {
        WifiInfo wifiInfo = ((WifiManager)
                getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static PackageManager getPackageManager() {
        return getAppContext().getPackageManager();
    }

    private static ApplicationInfo appInfo;

    /**
     * Caches only a successful lookup. After a failure it logs the error and returns null, and
     * appInfo stays null, so the next call tries the lookup again.
     */
    private static ApplicationInfo getCachedApplicationInfo() {
        if (appInfo == null) {
            try {
                appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (Throwable t) {
                ApeLog.error("DeviceUtils", t);
                return appInfo;
            }
        }
        return appInfo;
    }

    private static Context getAppContext() {
        return LeoApplication.getInstance();
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) LeoApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) LeoApplication.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static void makeStatusBarTransparent(Activity activity) {
        if (activity != null) {
            makeWindowStatusBarTransparent(activity.getWindow());
        }
    }

    /**
     * Requires API 21 or later. It removes the translucent flag, lets content lay out behind the
     * status bar, and has the window draw the bar background itself in transparent color. Without
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor would have no effect.
     */
    public static void makeWindowStatusBarTransparent(Window window) {
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns whether dark icons were turned on. On API 23 and later, a parsed version below 9
     * goes only through setMiuiDarkStatusBarIcons, and any other value, including the
     * Integer.MAX_VALUE fallback when the property is missing, sets
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Below API 23, the second setter runs only if the first one
     * fails, because of the short-circuit ||.
     */
    private static boolean enableDarkStatusBarIcons(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getMiuiVersion() < 9) {
                return setMiuiDarkStatusBarIcons(window, true);
            }
            // OR-ing into the existing visibility keeps flags already set, such as the layout
            // flags from makeWindowStatusBarTransparent.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        } else {
            return setMiuiDarkStatusBarIcons(window, true) || setFlymeDarkStatusBarIcons(window, true);
        }
    }

    /**
     * Mirror of enableDarkStatusBarIcons with dark set to false. The platform flag is removed by
     * masking with its complement, which leaves every other visibility bit unchanged.
     */
    private static boolean disableDarkStatusBarIcons(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getMiuiVersion() < 9) {
                return setMiuiDarkStatusBarIcons(window, false);
            }
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        } else {
            return setMiuiDarkStatusBarIcons(window, false) || setFlymeDarkStatusBarIcons(window, false);
        }
    }

    /**
     * Reads, through reflection, a private flag bit and a hidden flags field on
     * WindowManager.LayoutParams. It sets or clears that bit and writes the params back with
     * setAttributes. Any missing field or access error is swallowed and reported as false.
     */
    private static boolean setFlymeDarkStatusBarIcons(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Looks up an extra-flag constant through reflection and calls the window's
     * setExtraFlags(value, mask). Passing the flag as both value and mask sets it, and passing 0
     * with the flag as mask clears it. Returns false when the class, field or method is absent.
     */
    private static boolean setMiuiDarkStatusBarIcons(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Only Activity contexts are styled, with dark icons. Any other context is ignored without
     * notice.
     */
    public static void applyDefaultStatusBar(Context context, View rootView) {
        if (context instanceof Activity) {
            applyStatusBarStyle((Activity) context, rootView, true);
        }
    }

    public static void applyStatusBarStyle(Activity activity, View rootView, boolean enableDarkIcons) {
        if (activity == null) {
            return;
        }
        lightStatusBar = enableDarkIcons;
        applyStatusBarStyleToWindow(activity, activity.getWindow(), rootView, enableDarkIcons);
    }

    public static void applyDialogStatusBarStyle(Dialog dialog, View rootView, boolean enableDarkIcons) {
        if (dialog == null) {
            return;
        }
        applyStatusBarStyleToWindow(dialog.getContext(), dialog.getWindow(), rootView, enableDarkIcons);
    }

    /**
     * Does nothing when context is null or below API 21. Otherwise it first resizes an optional
     * status_bar_replacer view inside rootView to the status bar height. That sizing happens even
     * when window is null.
     */
    private static void applyStatusBarStyleToWindow(
            Context context, Window window, View rootView, boolean enableDarkIcons
    ) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View replacer = null;
            if (rootView != null) {
                replacer = rootView.findViewById(R.id.status_bar_replacer);
                if (replacer != null) {
                    ViewGroup.LayoutParams lp = replacer.getLayoutParams();
                    lp.height = ScreenUtils.getStatusBarHeight(context);
                    replacer.setLayoutParams(lp);
                }
            }
            if (window != null) {
                if (enableDarkIcons) {
                    // If dark icons cannot be turned on, the code falls back to the
                    // yuandaily_status_bar color. It paints the replacer view when one exists, and
                    // otherwise the window's status bar.
                    boolean enableDark = enableDarkStatusBarIcons(window);
                    if (!enableDark) {
                        if (replacer != null) {
                            replacer.setBackgroundColor(
                                    ContextCompat.getColor(context, R.color.yuandaily_status_bar));
                        } else {
                            window.setStatusBarColor(
                                    ContextCompat.getColor(context, R.color.yuandaily_status_bar));
                        }
                    }
                } else {
                    // The boolean result is ignored here, and no fallback color is applied on this
                    // path.
                    disableDarkStatusBarIcons(window);
                }
            }
        }
    }

    private static boolean lightStatusBar;

    /**
     * Runs "getprop <key>" and returns the first line of its output. It returns null if the
     * process cannot start or the read fails, since every Throwable is swallowed.
     */
    private static String readSystemProperty(String key) {
        String result = null;
        BufferedReader br = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + key);
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = br.readLine();
            br.close();
        } catch (Throwable t) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable t) {
                }
            }
        }
        return result;
    }

    static private int getMiuiVersion() {
        String propName = "ro.miui.ui.version.name";
        String line = readSystemProperty(propName);
        if (StringUtils.isNotEmpty(line)) {
            try {
                // Drops the first character before parsing, so a value such as "V10" gives 10. A
                // value whose remainder is not an integer falls through to the default.
                return Integer.valueOf(line.substring(1));
            } catch (Throwable t) {
            }
        }
        // Integer.MAX_VALUE also stands for "not found", which makes the version-below-9 checks
        // false on devices without the property.
        return Integer.MAX_VALUE;
    }

    // ========== Permission ==========

    /**
     * Checks whether the context has the given permissions.
     *
     * @param context     context
     * @param permissions to be checked
     * @return true if all permissions are granted, false if at least one permission is not granted
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        //Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install time, so the check ends here before
            // context is even examined. A call with no permissions also returns true on any API
            // level, because the loops never run.
            return true;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // Apps targeting below 23 use PermissionChecker, which also reports a permission as denied
        // when its app-op is disallowed. Apps targeting 23 or later use the plain ContextCompat
        // check.
        if (getCachedApplicationInfo().targetSdkVersion < 23) {
            for (String permission : permissions) {
                if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 打开app全局设置
     *
     * @param context 上下文
     * @return 是否打开成功
     */
    public static boolean openAppSettings(Context context) {
        try {
            // Opens the system details page for this app's own package. Any failure, such as no
            // activity handling the intent, shows a toast built from the exception message and
            // returns false.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showToast(R.string.open_setting_failed_format, new Object[]{e.getMessage()});
            return false;
        }
    }
}
