/*
 * Opens the share dialog with either the page's share JSON or, when that is null, its share URL,
 * after passing the bean to the share delegate as callback.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.ShowShareWindowBean

internal class ShowShareWindowHandler(private val webApp: WebApp) :
JsBridgeCallback<ShowShareWindowBean> {

    override fun onBeanReady(bean: ShowShareWindowBean?) {
        bean?.let {
            if (null != it.shareInfoJson) {
                webApp.webAppShareDelegate?.setShareImage(bean.shareInfoJson.toString())
            } else {
                webApp.webAppShareDelegate?.setShareUrl(bean.shareInfoUrl)
            }
            // 设置分享回调
            webApp.webAppShareDelegate?.setShareCallBack(null, null, null, bean)
            webApp.webAppShareDelegate?.showShareDialog()
        }
    }
}
