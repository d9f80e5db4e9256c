/*
 * Reads an image at a local path, re-encodes it as PNG at quality 100, and replies with the file
 * extension and the Base64 of those bytes. If the image cannot be decoded, it replies with code
 * 2400.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.graphics.Bitmap
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.Base64Util
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.LocalPathToBase64Bean
import java.io.ByteArrayOutputStream

internal class LocalPathToBase64Handler(private val webApp: WebApp) :
JsBridgeCallback<LocalPathToBase64Bean> {

    override fun onBeanReady(bean: LocalPathToBase64Bean?) {
        if (bean == null) {
            return
        }
        val bitmap: Bitmap? = CommonWebViewHandlers.decodeBitmapFromPath(bean.localPath)
        if (bitmap != null) {
            val outputStream = ByteArrayOutputStream()
            // PNG is used whatever the source format, so ext names the file, not the encoded data;
            // e.g. photo.jpg gives ext jpg with PNG bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val base64 = Base64Util.encode(outputStream.toByteArray(), 0)
            // A path with no dot gives an empty ext.
            val ext = bean.localPath.substringAfterLast('.', "")
            bean.trigger(webApp, null, ext, base64)
        } else {
            bean.trigger(webApp, 2400, "localPath is empty")
        }
        // 清除bitmap
        if (bitmap != null) {
            // The bitmap is recycled after the reply, because the Base64 string already holds its
            // data.
            if (!bitmap.isRecycled) { bitmap.recycle() }
        }
    }
}
