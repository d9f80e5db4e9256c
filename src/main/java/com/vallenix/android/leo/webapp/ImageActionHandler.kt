/*
 * Handles a page request to act on an image given by URL or by local path, and reports the result
 * back to the page through the named trigger. handleImageAction checks the arguments on the
 * calling thread. It then posts ImageActionRunnable to the web view's queue. There BitmapUtil does
 * the work, and the success or error lambda sends the result script.
 */
package com.vallenix.android.leo.webapp

import com.vallenix.android.leo.utils.BitmapUtil
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi
import com.vallenix.android.solar.webapp.WebApp

class ImageActionHandler(private val webApp: WebApp) {

    fun handleImageAction(base64: String) {
        val map = CommonWebAppApi.decodeArguments(base64) ?: emptyMap()
        val imageUrl = CommonWebAppApi.getArgument(map, "imageUrl") as String?
        val imagePath = CommonWebAppApi.getArgument(map, "imagePath") as String?
        val trigger = CommonWebAppApi.getArgument(map, "trigger") as String?
        if (imageUrl.isNullOrEmpty() && imagePath.isNullOrEmpty()) {
            webApp.callback(CommonWebAppApi.buildScriptUrl(trigger, arrayOf(3, null)))
            return
        }
        // The trigger and both sources are captured in the runnable, which runs later from the web
        // view's message queue.
        webApp.webView.post(ImageActionRunnable(trigger, imageUrl, imagePath))
    }

    private inner class ImageActionRunnable(
        private val trigger: String?,
        private val imageUrl: String?,
        private val imagePath: String?,
    ) : Runnable {
        override fun run() {
            val webView = webApp.webView
            // The web view is checked again when the task runs; if it is null then, the page still
            // gets code 3.
            if (webView != null) {
                val activity = webApp.activity
                // Success sends two nulls. An error puts BitmapUtil's status code in the first
                // slot, so the page tells the outcomes apart by that slot.
                val onSuccess: () -> Unit = {
                    webApp.callback(CommonWebAppApi.buildScriptUrl(trigger, arrayOfNulls(2)))
                }
                val onError: (Int) -> Unit = { statusCode ->
                    webApp.callback(CommonWebAppApi.buildScriptUrl(trigger, arrayOf(statusCode, null)))
                }
                // When both sources are given, the URL wins and the path is ignored.
                if (!imageUrl.isNullOrEmpty()) {
                    BitmapUtil.loadBitmapFromUrlWithCode(activity, imageUrl, onSuccess, onError)
                } else if (!imagePath.isNullOrEmpty()) {
                    BitmapUtil.saveBitmapFileToGallery(activity, imagePath, onSuccess, onError)
                }
                return
            }
            webApp.callback(CommonWebAppApi.buildScriptUrl(trigger, arrayOf(3, null)))
        }
    }
}
