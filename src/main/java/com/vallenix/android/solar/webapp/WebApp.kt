package com.vallenix.android.solar.webapp

import android.app.Activity
import android.webkit.WebView
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.bramenia.android.common.webview.base.JsBridgeBean
import com.bramenia.android.common.webview.base.JsWebView

/**
 * Adds lifecycle callbacks, the page URL, the host WebView and Activity, and optional delegates to
 * the JsWebView.
 */
interface WebApp : JsWebView {

    fun register(callbacks: ActivityCallbacks)
    fun unregister(callbacks: ActivityCallbacks)

    fun getUrl(): String
    fun getFrogPage(): String


    fun getWebView(): WebView

    fun setOnVisibilityChangeBean(bean: JsBridgeBean)

    fun setWebAppApiLoginCallback(loginCallback: WebAppApiLoginCallback)

    fun callback(callbackStr: String)

    fun getActivity(): Activity

    /**
     * May return null, so callers must check before sharing.
     */
    fun getWebAppShareDelegate(): WebAppShareDelegate?

    fun getWebAppPayDelegate(): WebAppPayDelegate?

    fun getWebAppUiDelegate(): WebAppUiDelegate?
}
