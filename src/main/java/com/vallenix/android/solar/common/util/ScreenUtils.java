package com.vallenix.android.solar.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measurements in pixels.
 */
public class ScreenUtils {

    /**
     * The system's status bar height; 0 when the system declares none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
