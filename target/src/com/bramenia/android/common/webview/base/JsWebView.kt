package com.bramenia.android.common.webview.base

/**
 * Only loadUrl and post are needed to drive JS.
 */
interface JsWebView {
    fun loadUrl(url: String)

    fun post(runnable: Runnable): Boolean
}
