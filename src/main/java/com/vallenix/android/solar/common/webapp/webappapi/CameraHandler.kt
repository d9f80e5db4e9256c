/*
 * Turns the bridge's camera request into this package's own CameraBean and passes it to the media
 * helper on CommonWebViewApi, which opens the camera.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.CameraBean

internal class CameraHandler(private val commonWebAppApi: CommonWebViewApi) :
JsBridgeCallback<CameraBean> {

    override fun onBeanReady(bean: CameraBean?) {
        // A null bean is ignored, and the page gets no reply.
        bean ?: return
        val cameraBean = com.vallenix.android.solar.common.webapp.webappapi.bean.CameraBean.parse(bean)
        commonWebAppApi.mediaWebAppApiHelper.openCamera(cameraBean)
    }
}
