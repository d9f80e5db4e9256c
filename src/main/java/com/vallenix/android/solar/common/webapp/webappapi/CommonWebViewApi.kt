/*
 * Ties one WebApp to a JavaScript bridge. Construction runs initHelpers, which builds the image
 * and page-capture helpers and a bridge interface over the same WebApp cast to JsWebView. It then
 * has CommonWebViewHandlers register each bridge handler through registerBridge. Activity results
 * and permission results are passed on to the image helper, and the bridge interface also serves
 * as the WebApp tag.
 */
package com.vallenix.android.solar.common.webapp.webappapi

import android.content.Intent

import com.vallenix.android.solar.common.webapp.webappapi.helper.WebPageCapturer
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webapp.WebAppIdentity
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.bramenia.android.common.webview.CommonWebViewInterface
import com.bramenia.android.common.webview.base.JsBridgeBean
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.base.JsWebView

class CommonWebViewApi(private val webApp: WebApp) : WebAppIdentity, ActivityCallbacks {

    private var frogPage: String
    lateinit var mediaWebAppApiHelper: ImageApiHandler
    lateinit var shareScreenShotBrowserHelper: WebPageCapturer
    lateinit var commonWebViewInterface: CommonWebViewInterface

    /**
     * The helpers must exist before registration, because some handler constructors receive this
     * object. Calling initHelpers again rebuilds them and registers the handlers again on the new
     * interface.
     */
    init {
        frogPage = ""
        initHelpers()
    }

    fun initHelpers() {
        frogPage = webApp.frogPage
        mediaWebAppApiHelper = ImageApiHandler(webApp)
        shareScreenShotBrowserHelper = WebPageCapturer(webApp)
        // The cast throws ClassCastException when the WebApp is not also a JsWebView.
        commonWebViewInterface = CommonWebViewInterface(webApp as JsWebView)
        CommonWebViewHandlers.registerHandlers(webApp, this)
    }

    fun registerBridge(key : Class<out JsBridgeBean>, value: JsBridgeCallback<*>) {
        commonWebViewInterface.set(key, value)
    }

    override fun getWebAppTag(): Any {
        return commonWebViewInterface
    }

    override fun getWebAppName(): String {
        return "CommonWebView"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Any?) {
        // A result whose type is not Intent reaches the helper as null.
        mediaWebAppApiHelper.onActivityResult(requestCode, resultCode, intent as? Intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        mediaWebAppApiHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {

    }

    override fun onPause() {

    }
}
