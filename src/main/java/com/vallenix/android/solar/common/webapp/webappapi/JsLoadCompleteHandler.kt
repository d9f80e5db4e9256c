/*
 * When the page reports its script has loaded, tells the media helper on CommonWebViewApi through
 * onReady; nothing is sent back.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.JsLoadCompleteBean

internal class JsLoadCompleteHandler(private val commonWebAppApi: CommonWebViewApi) :
JsBridgeCallback<JsLoadCompleteBean> {

    override fun onBeanReady(bean: JsLoadCompleteBean?) {
        bean ?: return
        commonWebAppApi.mediaWebAppApiHelper.onReady()
    }
}
