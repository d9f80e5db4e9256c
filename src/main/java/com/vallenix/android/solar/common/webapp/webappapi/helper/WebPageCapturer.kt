package com.vallenix.android.solar.common.webapp.webappapi.helper

import com.bramenia.android.common.webview.bean.CaptureBean
import com.vallenix.android.solar.common.cache.AppBitmapCache
import com.vallenix.android.solar.common.util.ViewScreenshot
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.ApeLog

/**
 * Captures a region of a web page into the app's bitmap cache and answers the page with the path
 * of the cached image.
 */
class WebPageCapturer(private val webApp: WebApp) {

    /**
     * The region is given in page pixels; the page gets [null, path] on success and error 602 when
     * nothing could be drawn.
     */
    fun captureWebView(left: Int, top: Int, right: Int, bottom: Int, bean: CaptureBean) {
        val width = right - left
        val height = bottom - top
        if (width <= 0 || height <= 0) {
            bean.trigger(webApp, 602)
            return
        }
        try {
            val bitmap = ViewScreenshot.captureRegion(webApp.webView, left, top, width, height)
            val key = "capture_${webApp.getUrl().hashCode()}_${System.currentTimeMillis()}"
            AppBitmapCache.getInstance().cacheBitmap(key, bitmap)
            bitmap.recycle()
            bean.trigger(webApp, null, AppBitmapCache.getInstance().getCacheFile(key).absolutePath)
        } catch (e: Throwable) {
            ApeLog.error(this, e)
            bean.trigger(webApp, 602)
        }
    }
}
