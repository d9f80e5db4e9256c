/*
 * Sets up a share to one named platform. It loads the platform table if it is empty and checks the
 * type against it. It then passes either the share JSON or the share URL, the bean as callback,
 * and the platform's name and texts to the share delegate. A type not in the table shows a toast
 * and replies with 2200.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.util.ToastUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.DoShareBean

internal class DoShareHandler(private val webApp: WebApp) : JsBridgeCallback<DoShareBean> {

    override fun onBeanReady(bean: DoShareBean?) {
        if (CommonWebViewHandlers.sharePlatformInfos.isEmpty()) {
            CommonWebViewHandlers.getSharePlatforms()
        }
        bean?.let {
            // 判断当前平台是否在列表中
            if (CommonWebViewHandlers.sharePlatformInfos.containsKey(it.type)) {
                // Share JSON takes precedence; the URL is used only when shareInfoJson is null.
                if (null != it.shareInfoJson) {
                    webApp.webAppShareDelegate?.setShareImage(bean.shareInfoJson.toString())
                } else {
                    webApp.webAppShareDelegate?.setShareUrl(bean.shareInfoUrl)
                }
                // 设置分享回调
                webApp.webAppShareDelegate?.setShareCallBack(null, null, null, bean)
                // 设置平台信息
                val type = it.type!!
                // Both texts must be present in the table entry for this type, or the !! throws.
                val firstText = CommonWebViewHandlers.sharePlatformInfos[type]?.firstText!!
                val secondText = CommonWebViewHandlers.sharePlatformInfos[type]?.secondText!!
                webApp.webAppShareDelegate?.setShareInfo(type.name, firstText, secondText)
            } else {
                ToastUtils.showToast(CommonWebViewHandlers.getPlatformName(it.type))
                bean.trigger(webApp, 2200)
            }
        }
    }
}
