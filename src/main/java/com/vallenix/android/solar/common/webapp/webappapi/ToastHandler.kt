/*
 * Shows the page's message as a toast; a null bean shows nothing, and no reply is sent.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.vallenix.android.solarcommon.util.ToastUtils
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.ToastBean

internal class ToastHandler : JsBridgeCallback<ToastBean> {

    override fun onBeanReady(bean: ToastBean?) {
        bean?.let {
            ToastUtils.showToast(it.message)
        }
    }
}
