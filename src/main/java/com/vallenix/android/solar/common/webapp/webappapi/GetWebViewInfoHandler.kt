/*
 * Replies with a WebViewInfoData that holds the app name from GlobalConfig.webAppHandler. The
 * handler must be set before a request arrives, or the !! throws.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.GetWebViewInfoBean

internal class GetWebViewInfoHandler(private val webApp: WebApp) :
JsBridgeCallback<GetWebViewInfoBean> {

    override fun onBeanReady(bean: GetWebViewInfoBean?) {
        bean?.let {
            it.trigger(
                    webApp,
                    null,
                    WebViewInfoData(GlobalConfig.webAppHandler!!.getAppName())
            )
        }
    }
}
