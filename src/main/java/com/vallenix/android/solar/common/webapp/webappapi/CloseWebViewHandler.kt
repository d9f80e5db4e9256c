/*
 * Finishes the hosting activity when the page asks to close, with no reply; a null bean leaves the
 * activity open.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.CloseWebViewBean

internal class CloseWebViewHandler(private val webApp: WebApp) :
JsBridgeCallback<CloseWebViewBean> {

    override fun onBeanReady(bean: CloseWebViewBean?) {
        bean ?: return
        webApp.activity.finish()
    }
}
