/*
 * Replies to the page with the result of CommonWebViewHandlers.getSharePlatforms, fetched on every
 * request, and no error code.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.GetShareListBean

internal class GetShareListHandler(private val webApp: WebApp) :
JsBridgeCallback<GetShareListBean> {

    override fun onBeanReady(bean: GetShareListBean?) {
        bean?.let {
            it.trigger(webApp, null, CommonWebViewHandlers.getSharePlatforms())
        }
    }
}
