/*
 * Sends the right button settings to the UI delegate. The button is hidden when the page asks for
 * it or when hasTrigger is false; e.g. hidden=false with no trigger still hides it.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.SetRightButtonBean

internal class SetRightButtonHandler(private val webApp: WebApp) : JsBridgeCallback<SetRightButtonBean> {

    override fun onBeanReady(bean: SetRightButtonBean?) {
        bean?.let {
            webApp.webAppUiDelegate?.setRight(it.hidden || !it.hasTrigger(), it.text, it.image, null, it)
        }
    }
}
