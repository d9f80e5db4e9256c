package com.vallenix.android.solar.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up for activities, dialogs and windows: transparent bars drawn over by the
 * content, light or dark icons, full screen, and the app's status bar mask.
 */
public class StatusBarUtils {

    /**
     * Applies the app's status bar mask (a coloured cover set by the config provider) to an
     * activity's content.
     */
    public static void setupStatusBar(Activity activity, View decorView) {
        if (activity == null || decorView == null) {
            return;
        }
        StatusBarMaskHelper.INSTANCE.applyMaskToView(decorView.findViewById(android.R.id.content));
    }

    /**
     * Lets a dialog window draw under a transparent status bar.
     */
    public static void setupWindow(Window window) {
        setTranslucent(window);
    }

    /**
     * Pushes a dialog's content below the status bar, which its window draws under.
     */
    public static void setupDialogContent(Dialog dialog, View content) {
        if (dialog == null || content == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        content.setPadding(content.getPaddingLeft(), ScreenUtils.getStatusBarHeight(dialog.getContext()),
                content.getPaddingRight(), content.getPaddingBottom());
    }

    public static void applyFullScreen(Window window) {
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A transparent status bar that the window's content is laid out under.
     */
    public static void setTranslucent(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * light true asks for dark icons on a light status bar; false for light icons.
     */
    public static void setLightStatusBar(Activity activity, View decorView, boolean light) {
        if (activity == null || decorView == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Undoes the status bar styling of a window: the default bar colour and light icons.
     */
    public static void resetWindow(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Dark icons, for a light status bar.
     */
    public static void setLightMode(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light icons, for a dark status bar.
     */
    public static void setDarkMode(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * True when the device's main display has a cutout (a notch), as its system configuration
     * declares.
     */
    public static boolean isNotch() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id != 0 && !TextUtils.isEmpty(resources.getString(id));
    }
}
