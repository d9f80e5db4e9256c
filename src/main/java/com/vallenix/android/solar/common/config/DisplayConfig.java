/*
 * Reads shared dimension sizes and a display scale once, in a static initializer, from
 * FbApplication's resources. The application instance must therefore exist before this class is
 * first used, and the values don't change after that.
 */
package com.vallenix.android.solar.common.config;

import android.util.DisplayMetrics;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.config.AbstractConfig;

public class DisplayConfig extends AbstractConfig {

    public static final int barHeight;
    public static final int marginSmall;
    public static final int marginNormal;
    public static final int marginBig;
    public static final int marginEdge;
    public static final int titleBarHeight;
    public static final float density;

    static {
        barHeight = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bar_height);
        marginSmall = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_small);
        marginNormal = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_normal);
        marginBig = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_big);
        marginEdge = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.margin_edge);
        // Reads the same resource as barHeight, so the two are always equal.
        titleBarHeight = FbApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.bar_height);
        density = computeDensity();
    }

    public static float computeDensity() {
        // For example, 480 dpi gives 2.0, 360 gives 1.5, and 160 gives about 0.67, which is raised
        // to 1; the result is never below 1.
        float displayScale = getDisplayMetrics().densityDpi / 240F;
        if (displayScale <= 1) {
            displayScale = 1;
        }
        return displayScale;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return FbApplication.getInstance().getResources().getDisplayMetrics();
    }

}
