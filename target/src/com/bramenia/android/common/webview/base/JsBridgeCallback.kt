package com.bramenia.android.common.webview.base

interface JsBridgeCallback<Bean : JsBridgeBean> {
    /**
     * The bean may be null, so implementations must handle that case.
     */
    fun onBeanReady(bean: Bean?)
}
