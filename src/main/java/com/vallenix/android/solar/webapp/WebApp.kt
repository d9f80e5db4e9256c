/*
 * Host contract driven by the JS bridge. It is a JsWebView and also exposes the WebView and
 * Activity. It registers activity callbacks and offers share, pay and UI delegates, each of which
 * may be null.
 */
package com.vallenix.android.solar.webapp

import android.app.Activity
import android.webkit.WebView
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.bramenia.android.common.webview.base.JsBridgeBean
import com.bramenia.android.common.webview.base.JsWebView

interface WebApp : JsWebView {

    fun register(callbacks: ActivityCallbacks)
    fun unregister(callbacks: ActivityCallbacks)

    fun getUrl(): String
    val frogPage: String


    val webView: WebView

    var onVisibilityChangeBean: JsBridgeBean?

    var webAppApiLoginCallback: WebAppApiLoginCallback?

    fun callback(callbackStr: String)

    val activity: Activity

    val webAppShareDelegate: WebAppShareDelegate?

    val webAppPayDelegate: WebAppPayDelegate?

    val webAppUiDelegate: WebAppUiDelegate?
}
