/*
 * Turns the bridge's upload request into this package's own UploadImageBean and passes it to the
 * media helper on CommonWebViewApi, which performs the upload.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.bean.UploadImageBean

internal class UploadImageHandler(private val commonWebAppApi: CommonWebViewApi) :
JsBridgeCallback<UploadImageBean> {

    override fun onBeanReady(bean: UploadImageBean?) {
        // A null bean is ignored, and the page gets no reply.
        bean ?: return
        val uploadImageBean = com.vallenix.android.solar.common.webapp.webappapi.bean.UploadImageBean.parse(bean)
        commonWebAppApi.mediaWebAppApiHelper.uploadImage(uploadImageBean)
    }
}
