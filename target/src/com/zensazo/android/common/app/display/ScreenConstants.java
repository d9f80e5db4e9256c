package com.zensazo.android.common.app.display;

import com.zensazo.android.common.app.util.DeviceUtils;
import com.zensazo.android.common.app.util.DimenUtils;

/**
 * Read once when the interface initializes, so later display changes are not reflected. dp and sp
 * are never below 1 pixel.
 */
public interface ScreenConstants {
    int widthPixels = DeviceUtils.getDisplayMetrics().widthPixels;
    int heightPixels = DeviceUtils.getDisplayMetrics().heightPixels;
    int densityDpi = DeviceUtils.getDisplayMetrics().densityDpi;

    int dp = DimenUtils.dpToPx(1);
    int sp = DimenUtils.spToPx(1);
}
