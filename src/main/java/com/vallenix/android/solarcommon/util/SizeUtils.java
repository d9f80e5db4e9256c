package com.vallenix.android.solarcommon.util;

import android.util.TypedValue;

import com.vallenix.android.solarcommon.DeviceConfig;

/**
 * Unrounded size conversion, for drawing sizes such as stroke widths.
 */
public class SizeUtils {

    /**
     * dp to px without rounding: 1.5dp at density 3 gives 4.5.
     */
    public static float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                DeviceConfig.getInstance().getDisplayMetrics());
    }
}
