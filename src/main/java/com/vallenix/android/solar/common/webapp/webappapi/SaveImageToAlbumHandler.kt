/*
 * Saves an image to the device's media store from either a local path or a remote URL. A local
 * path is decoded right away. A URL is downloaded by BaseImageDownloader, wrapped in
 * AuthRetryRequest with a LoadingDialog. Both routes end in saveToAlbum, which names the image and
 * writes it through BitmapUtils.saveBitmapToMedia. The page gets no code on success, 2700 when
 * there is no source or no bitmap, 2702 on a download error, and 2701 or 2703 when saving fails.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.Manifest
import android.graphics.Bitmap
import com.vallenix.android.solar.common.api.AuthRetryRequest
import com.vallenix.android.solar.common.api.BaseImageDownloader
import com.vallenix.android.solar.common.ui.dialog.LoadingDialog
import com.vallenix.android.solar.common.util.BitmapUtils
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.fragment.dialog.ProgressDialogFragment
import com.vallenix.android.solarcommon.exception.ApiException
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.SaveImageToAlbumBean
import com.zensazo.android.common.app.request.RequestHost
import pub.devrel.easypermissions.EasyPermissions
import java.text.SimpleDateFormat
import java.util.Date

internal class SaveImageToAlbumHandler(private val webApp: WebApp) :
JsBridgeCallback<SaveImageToAlbumBean> {

    override fun onBeanReady(bean: SaveImageToAlbumBean?) {
        bean ?: return
        // imagePath wins when both imagePath and imageUrl are set.
        if (bean.imagePath.isNotBlank()) {
            val bitmap = CommonWebViewHandlers.decodeBitmapFromPath(bean.imagePath)
            val fileName = getFileName(bean.imagePath)
            saveToAlbum(webApp, bean, fileName, bitmap)
        } else if (bean.imageUrl.isNotBlank()) {
            val request = object : AuthRetryRequest(
                    object : BaseImageDownloader(bean.imageUrl) {
                        override fun onResultDelivered(response: Bitmap?) {
                            super.onResultDelivered(response)
                            saveToAlbum(webApp, bean, getFileName(bean.imageUrl), response)
                        }

                        // Download errors reach the page only through this override, since
                        // shouldReportError returns false.
                        override fun dispatchError(e: ApiException) {
                            // BaseImageDownloader 获取 bitmap 失败
                            bean.trigger(webApp, 2702)
                        }

                        override fun shouldReportError(): Boolean {
                            return false
                        }
            }) {
                override fun getDialogClass(): Class<out ProgressDialogFragment?> {
                    return LoadingDialog::class.java
                }
            }
            // If the activity is not a RequestHost, null is passed as the host.
            request.execute(webApp.activity as? RequestHost)
        } else {
            bean.trigger(webApp, 2700)
        }
    }

    private fun saveToAlbum(webApp: WebApp, bean: SaveImageToAlbumBean, fileName: String?, bm: Bitmap?) {
        if (bm == null) {
            bean.trigger(webApp, 2700)
            return
        }
        // The file name minus its last extension is used as the title; e.g. dir/pic.v1.png gives
        // pic.v1. With no usable name, the current time formatted as
        // year_month_day_hour_minute_second is used instead.
        var title: String?
        if (!fileName.isNullOrBlank()) {
            title = fileName!!.substringBeforeLast(".")
        } else {
            title = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(Date())
        }
        // The same title is passed for two arguments.
        val saveUrl = BitmapUtils.saveBitmapToMedia(
                webApp.activity,
                title,
                title,
                bm,
                null
        )
        if (saveUrl != null) {
            bean.trigger(webApp, null)
        } else {
            // A null save result is told apart by whether WRITE_EXTERNAL_STORAGE is held: 2701
            // without it, 2703 with it.
            val errorCode = if (!EasyPermissions.hasPermissions(webApp.activity,  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                2701
            } else {
                2703
            }
            bean.trigger(webApp, errorCode)
        }
    }

    /**
     * Returns the text after the last slash, or null if there is none; e.g. dir/sub/z.jpg gives
     * z.jpg. A path ending in a slash gives an empty string, which saveToAlbum treats as no name.
     */
    private fun getFileName(imagePath: String): String? {
        var lastIndex = imagePath.lastIndexOf("/")
        return if (lastIndex >= 0) {
            imagePath.substring(lastIndex + 1)
        } else null
    }
}
