package com.vallenix.android.solarcommon.util;

import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.vallenix.android.solarcommon.FbApplication;

/**
 * Resolves against the application context, so the application's configuration applies rather than
 * an activity's theme.
 */
public class ResourceUtils {
    public static String getString(@StringRes int id) {
        return FbApplication.getInstance().getString(id);
    }

    public static String getString(@StringRes int id, Object... formatArgs) {
        return FbApplication.getInstance().getString(id, formatArgs);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return FbApplication.getInstance().getResources().getStringArray(id);
    }

    public static float getDimension(@DimenRes int id) {
        return FbApplication.getInstance().getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return FbApplication.getInstance().getResources().getDimensionPixelSize(id);
    }

    /**
     * quantity only picks the plural form. If the text shows the number, it must also be passed in
     * formatArgs.
     */
    public static String getQuantityString(@PluralsRes int id, int quantity, Object... formatArgs) {
        return FbApplication.getInstance().getResources().getQuantityString(id, quantity, formatArgs);
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return FbApplication.getInstance().getResources().getColor(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return FbApplication.getInstance().getResources().getDrawable(id);
    }
}
