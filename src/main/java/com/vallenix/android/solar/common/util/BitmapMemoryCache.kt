package com.vallenix.android.solar.common.util

import android.graphics.Bitmap

object BitmapMemoryCache : MemoryUriCache<Bitmap>() {
    /**
     * BitmapUriLoader compares this host with incoming URIs to claim them, so the two must stay
     * the same.
     */
    override fun host(): String {
        return "bitmap"
    }
}
