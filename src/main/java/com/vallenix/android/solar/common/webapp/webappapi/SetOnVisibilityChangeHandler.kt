/*
 * Stores the bean on the WebApp as onVisibilityChangeBean, replacing any earlier one. A null bean
 * keeps the stored one, and no reply is sent here.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.SetOnVisibilityChangeBean

internal class SetOnVisibilityChangeHandler(private val webApp: WebApp) :
JsBridgeCallback<SetOnVisibilityChangeBean> {

    override fun onBeanReady(bean: SetOnVisibilityChangeBean?) {
        bean?.let {
            webApp.onVisibilityChangeBean = it
        }
    }
}
