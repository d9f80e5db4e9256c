package com.zensazo.android.common.app.util;

import android.graphics.Bitmap;

public abstract class BitmapUtils {

    /**
     * Frees the pixels of a bitmap that is not recycled yet; null is ignored.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
