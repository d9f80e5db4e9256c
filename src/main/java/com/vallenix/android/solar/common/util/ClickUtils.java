/*
 * Builds click listeners that run a callback when two clicks arrive less than 300 ms apart.
 */
package com.vallenix.android.solar.common.util;

import android.view.View;

public class ClickUtils {
    public interface DoubleClickCallback {
        void onDoubleClick();
    }

    public static View.OnClickListener createThrottledClickListener(DoubleClickCallback callback) {
        return new View.OnClickListener() {
            // Each listener keeps its own time. Starting at 0 means the first click never triggers
            // the callback.
            long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                // 300ms 内的两次点击视为双击
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    callback.onDoubleClick();
                }
                // This is updated on every click, so clicks at 1000, 1200 and 1400 ms trigger the
                // callback twice.
                lastClickTime = System.currentTimeMillis();
            }
        };
    }
}
