/*
 * Handles a page's request to turn Base64 data into a local path by passing the WebApp and the
 * request to Base64ToLocalPathTask and starting it with execute.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solar.common.webapp.webappapi.helper.Base64ToLocalPathTask
import com.vallenix.android.solar.webapp.WebApp
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.Base64ToLocalPathBean

internal class Base64ToLocalPathHandler(private val webApp: WebApp) :
JsBridgeCallback<Base64ToLocalPathBean> {

    override fun onBeanReady(bean: Base64ToLocalPathBean?) {
        // A null bean is dropped here, and the page gets no reply.
        bean ?: return
        Base64ToLocalPathTask(webApp, bean).execute()
    }
}
