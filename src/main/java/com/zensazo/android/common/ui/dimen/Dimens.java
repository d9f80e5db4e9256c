package com.zensazo.android.common.ui.dimen;

import com.zensazo.android.common.app.display.ScreenConstants;
import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.ui.UiRes;

// common margin and navigation bar height dimensions
public interface Dimens extends ScreenConstants {

    /**
     * Pixel sizes are resolved once, when the interface is first initialized, so they do not
     * follow later configuration changes.
     */
    int margin30 = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.margin_30);
    int margin20 = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.margin_20);
    int margin15 = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.margin_15);
    int margin10 = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.margin_10);
    int margin5 = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.margin_5);

    int navibarHeight = DimenUtils.getDimensionPixelSize(UiRes.DimenRes2.ytknavibar_height);

    // default stroke width of the magic views' arcs
    int magicPaintWidth = 8 * dp;
}
