/*
 * Opens the share dialog for an image without a fixed platform. It builds an image-type
 * WebAppShareInfo from the remote URL, or from the local path registered in AppBitmapCache as a
 * file Uri. It then passes the JSON of that info and the bean as callback to the share delegate,
 * and shows the dialog.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.net.Uri
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.solar.common.cache.AppBitmapCache
import com.vallenix.android.solar.common.data.WebAppShareInfo
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.ShareAsImageBean
import java.io.File

internal class ShareAsImageHandler(private val webApp: WebApp) : JsBridgeCallback<ShareAsImageBean> {

    override fun onBeanReady(bean: ShareAsImageBean?) {
        if (CommonWebViewHandlers.sharePlatformInfos.isEmpty()) {
            CommonWebViewHandlers.getSharePlatforms()
        }

        bean?.let {
            val webAppShareInfo = WebAppShareInfo()
            // 图片分享
            webAppShareInfo.shareType = WebAppShareInfo.SHARE_TYPE_IMAGE
            // A blank imageUrl selects the local path. Cache registration happens only if the path
            // is not cached yet and the file exists.
            if (it.imageUrl.isBlank()) {
                // 本地图片分享，需要转化为 Uri 形式
                if (!AppBitmapCache.getInstance().isCached(it.imagePath)) {
                    val file = File(it.imagePath)
                    if (file.exists()) {
                        AppBitmapCache.getInstance().cacheUri(it.imagePath, Uri.fromFile(file))
                    }
                }
                webAppShareInfo.imageUrl = it.imagePath
            } else {
                webAppShareInfo.imageUrl = it.imageUrl
            }
            webApp.webAppShareDelegate?.setShareImage(
                    JsonUtils.toJson(webAppShareInfo)
            )
            // 设置分享回调
            webApp.webAppShareDelegate?.setShareCallBack(null, null, null, bean)
            // The dialog is shown last, after the image and the callback are set.
            webApp.webAppShareDelegate?.showShareDialog()
        }
    }
}
