/*
 * Shows a popup directly below an anchor view. On Android N and later it does not use the platform
 * dropdown; instead it reads the anchor's position in its window and calls showAtLocation. On API
 * 25 it also limits a full-screen or oversized height to the space below the anchor.
 */
package com.vallenix.android.leo.ui;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CompatPopupWindow extends PopupWindow {
    public CompatPopupWindow() {
        super();
    }

    public CompatPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);

            // SDK 25 时重新计算弹窗高度，使其不超出锚点下方的可用空间。
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && getContentView() != null) {
                int oldHeight = getHeight();
                int maxHeight = getContentView().getResources().getDisplayMetrics().heightPixels;
                if (oldHeight == WindowManager.LayoutParams.MATCH_PARENT || maxHeight <= oldHeight) {
                    // Example: with a 1920 px display height, an anchor top at 300 and an anchor
                    // height of 100, the new height is 1920 - 300 - 100 = 1520.
                    setHeight(maxHeight - location[1] - anchor.getHeight());
                }
            }
            // The y position is the anchor's bottom edge in window coordinates plus yoff. xoff is
            // used as an absolute x rather than being relative to the anchor.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1] + anchor.getHeight() + yoff);
        }
    }

}
