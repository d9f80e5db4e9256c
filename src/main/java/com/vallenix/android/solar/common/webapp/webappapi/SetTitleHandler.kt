/*
 * Passes the page's title to the UI delegate; with no delegate or a null bean, nothing changes and
 * nothing is sent back.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.SetTitleBean

internal class SetTitleHandler(private val webApp: WebApp) : JsBridgeCallback<SetTitleBean> {

    override fun onBeanReady(bean: SetTitleBean?) {
        bean?.let {
            webApp.webAppUiDelegate?.setTitle(it.title)
        }
    }
}
