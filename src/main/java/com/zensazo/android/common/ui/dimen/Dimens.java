/*
 * Shared margin, navigation bar and arc stroke sizes in pixels, read from dimension resources
 * through DimenUtils or scaled from the inherited dp unit.
 */
package com.zensazo.android.common.ui.dimen;

import com.zensazo.android.common.app.display.ScreenConstants;
import com.zensazo.android.common.app.util.DimenUtils;
import com.zensazo.android.common.ui.R;

// common margin and navigation bar height dimensions
public interface Dimens extends ScreenConstants {

    /**
     * Interface fields are static final, so each size is read once when the interface is
     * initialized and stays fixed after that.
     */
    int margin30 = DimenUtils.getDimensionPixelSize(R.dimen.margin_30);
    int margin20 = DimenUtils.getDimensionPixelSize(R.dimen.margin_20);
    int margin15 = DimenUtils.getDimensionPixelSize(R.dimen.margin_15);
    int margin10 = DimenUtils.getDimensionPixelSize(R.dimen.margin_10);
    int margin5 = DimenUtils.getDimensionPixelSize(R.dimen.margin_5);

    int navibarHeight = DimenUtils.getDimensionPixelSize(R.dimen.ytknavibar_height);

    // default stroke width of the magic views' arcs
    int magicPaintWidth = 8 * dp;
}
