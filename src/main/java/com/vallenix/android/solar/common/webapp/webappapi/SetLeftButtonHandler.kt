/*
 * Forwards the page's left button settings (hidden flag, text and image) to the UI delegate along
 * with the bean itself. With no delegate, nothing changes.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.SetLeftButtonBean

internal class SetLeftButtonHandler(private val webApp: WebApp) : JsBridgeCallback<SetLeftButtonBean> {

    override fun onBeanReady(bean: SetLeftButtonBean?) {
        bean?.let {
            webApp.webAppUiDelegate?.setLeft(it.hidden, it.text, it.image, null, it)
        }
    }
}
