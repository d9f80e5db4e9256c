package com.vallenix.android.solar.common.webapp.webappapi.helper

import android.webkit.WebView

/**
 * Sizes of web pages in screen pixels.
 */
object BitmapHelper {

    /**
     * The width and height, in pixels, of the whole page the web view shows (not only its visible
     * part); null while the view or its page has no size yet.
     */
    fun getWebViewSize(webView: WebView): FloatArray? {
        val width = webView.width.toFloat()
        val height = webView.contentHeight * webView.resources.displayMetrics.density
        if (width <= 0f || height <= 0f) {
            return null
        }
        return floatArrayOf(width, height)
    }
}
