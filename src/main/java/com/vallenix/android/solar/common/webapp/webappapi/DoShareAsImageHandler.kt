/*
 * Prepares an image share to one named platform. It loads the shared platform table if it is
 * empty, checks the requested type against it, and builds an image-type WebAppShareInfo. It then
 * passes the JSON of that info, the bean as callback, and the platform's name and two texts to the
 * share delegate. A type not in the table shows the platform name as a toast and replies with code
 * 2600.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.net.Uri
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.solar.common.cache.AppBitmapCache
import com.vallenix.android.solar.common.data.WebAppShareInfo
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.ToastUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.DoShareAsImageBean
import java.io.File

internal class DoShareAsImageHandler(private val webApp: WebApp) :
JsBridgeCallback<DoShareAsImageBean> {

    override fun onBeanReady(bean: DoShareAsImageBean?) {
        // The return value is discarded; the call is made only while the table is empty, before
        // the type lookup below.
        if (CommonWebViewHandlers.sharePlatformInfos.isEmpty()) {
            CommonWebViewHandlers.getSharePlatforms()
        }
        // A null bean does nothing beyond the table load.
        bean?.let {
            // 判断当前平台是否在列表中
            if (CommonWebViewHandlers.sharePlatformInfos.containsKey(it.type)) {
                val webAppShareInfo = WebAppShareInfo()
                // 图片分享
                webAppShareInfo.shareType = WebAppShareInfo.SHARE_TYPE_IMAGE
                webAppShareInfo.text = it.text
                // A blank imageUrl selects the local path. A path not yet in AppBitmapCache is
                // registered there as a file Uri, but only if the file exists, so the path can
                // later be looked up in the cache.
                if (it.imageUrl.isBlank()) {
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
                // 设置平台信息
                val type = it.type!!
                // Both texts must be present for the type, or the !! throws.
                val firstText = CommonWebViewHandlers.sharePlatformInfos[type]?.firstText!!
                val secondText = CommonWebViewHandlers.sharePlatformInfos[type]?.secondText!!
                webApp.webAppShareDelegate?.setShareInfo(type.name, firstText, secondText)
            } else {
                ToastUtils.showToast(CommonWebViewHandlers.getPlatformName(it.type))
                bean.trigger(webApp, 2600)
            }
        }
    }
}
