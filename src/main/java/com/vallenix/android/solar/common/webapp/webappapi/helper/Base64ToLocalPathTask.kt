/*
 * Decodes the bean's Base64 image data on a background thread, stores the bitmap in the app bitmap
 * cache and reports the cache file's path back to the page. doInBackground runs decodeAndCache off
 * the main thread. onPostExecute then passes the result to deliverResult. That method calls the
 * bean's trigger with code 2300 when there is no path, or with a null code plus the path.
 */
package com.vallenix.android.solar.common.webapp.webappapi.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import com.vallenix.android.solar.common.cache.AppBitmapCache
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.Base64Util
import com.bramenia.android.common.webview.bean.Base64ToLocalPathBean
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.WeakReference

internal class Base64ToLocalPathTask(webApp: WebApp, private val bean: Base64ToLocalPathBean) : AsyncTask<Void, Void, String?>() {
    /**
     * Held weakly so a pending task does not keep the WebApp alive; if it is gone when the result
     * arrives, nothing is sent.
     */
    private val webAppRef: WeakReference<WebApp?> = WeakReference(webApp)

    override fun doInBackground(vararg params: Void?): String? {
        return decodeAndCache(*params)
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        deliverResult(result)
    }

    private fun decodeAndCache(vararg params: Void?): String? {
        val imageData = Base64Util.decode(bean.data, 0)
        val inputStream = ByteArrayInputStream(imageData)
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeStream(inputStream)
            if (bitmap == null) {
                return null
            }
            // The key is the bean's hash code as text, so beans with equal hash codes share one
            // cache entry.
            val key = bean.hashCode().toString()
            AppBitmapCache.getInstance().cacheBitmap(key, bitmap)
            val cacheFile = AppBitmapCache.getInstance().getCacheFile(key)
            return cacheFile.absolutePath
        } catch (e: IOException) {
            return null
        } finally {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

    private fun deliverResult(path: String?) {
        if (path == null) {
            val webApp = webAppRef.get()
            webApp?.let { bean.trigger(it, 2300) }
        } else {
            val webApp = webAppRef.get()
            webApp?.let { bean.trigger(it, null, path) }
        }
    }


}
