package com.zensazo.android.common.app.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.widget.TextView;

import com.zensazo.android.common.app.AppContext;

public abstract class DimenUtils {

    /**
     * Both factors are computed once, from the display metrics at class load.
     */
    private static float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f,
            DeviceUtils.getDisplayMetrics());
    private static float scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1f,
            DeviceUtils.getDisplayMetrics());

    private static int cachedValue = -1;

    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int dpToPx(float dp) {
        int px = (int) (density * dp);
        // The result truncates toward zero, then is raised to at least 1. At density 2.75,
        // dpToPx(1) is 2, while dpToPx(0) and any negative input give 1.
        px = px <= 1 ? 1 : px;
        return px;
    }

    public static int spToPx(float sp) {
        int px = (int) (scaledDensity * sp);
        px = px <= 1 ? 1 : px; 
        return px;
    }

    public static void setTextSizeRes(TextView view, int resId) {
        // getDimension already returns pixels, so the size is applied as px with no further
        // scaling.
        setTextSizePx(view, view.getResources().getDimension(resId));
    }

    public static void setTextSizePx(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    protected static Resources getResources() {
        return AppContext.getResources();
    }

}
