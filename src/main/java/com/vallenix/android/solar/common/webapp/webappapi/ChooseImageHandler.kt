/*
 * Turns the bridge's choose-image request into this package's own ChooseImageBean and passes it to
 * the media helper on CommonWebViewApi, which opens the image picker.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.ChooseImageBean

internal class ChooseImageHandler(private val commonWebAppApi: CommonWebViewApi) :
JsBridgeCallback<ChooseImageBean> {

    override fun onBeanReady(bean: ChooseImageBean?) {
        // A null bean is ignored, and the page gets no reply.
        bean ?: return
        val chooseImageBean = com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean.parse(bean)
        commonWebAppApi.mediaWebAppApiHelper.openChooseImage(chooseImageBean)
    }
}
