/*
 * Turns the bridge's preview request into this package's own PreviewImageBean and passes it to the
 * media helper on CommonWebViewApi for display.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.PreviewImageBean

internal class PreviewImageHandler(private val commonWebAppApi: CommonWebViewApi) :
JsBridgeCallback<PreviewImageBean> {

    override fun onBeanReady(bean: PreviewImageBean?) {
        // A null bean is ignored, and the page gets no reply.
        bean ?: return
        val previewImage = com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean.parse(bean)
        commonWebAppApi.mediaWebAppApiHelper.previewImage(previewImage)
    }
}
