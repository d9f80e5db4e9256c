/*
 * Base for beans sent over the JS bridge. It stores the names of two page-side functions and calls
 * them through a JsWebView by loading a javascript: URL. That URL carries one argument: a Base64
 * string of a bracketed array. callback sends only [null], while trigger sends an error code
 * followed by each data item as Gson JSON.
 */
package com.bramenia.android.common.webview.base

import android.util.Base64
import com.bramenia.android.common.webview.util.gson
import java.io.Serializable

abstract class JsBridgeBean : Serializable {

    /**
     * callback 方法名
     */
    internal var callbackStr = ""
    /**
     * trigger 方法名
     */
    private var trigger = ""

    /**
     * 调用 callbackStr 对应的 js 方法，参数为 Base64 编码的 "[null]"
     */
    internal fun callback(webView: JsWebView) {
        if (callbackStr.isBlank()) {
            return
        }
        val bytes = "[null]".toByteArray()
        // Newlines that Base64.DEFAULT inserts are stripped so the string stays on one line inside
        // the quoted JS argument.
        val data = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "")
        webView.loadUrl("javascript:window.$callbackStr(\"$data\")")
    }

    fun hasTrigger(): Boolean {
        return !trigger.isBlank()
    }

    /**
     * 调用 trigger 对应的 js 方法，参数为 Base64 编码的 "[errorCode,data...]"
     */
    fun trigger(webView: JsWebView, errorCode: Int?, vararg data: Any?): Boolean {
        if (!hasTrigger()) {
            return false
        }
        // Example: errorCode null with data ("a") builds [null,"a"]; errorCode 2300 with no data
        // builds [2300].
        val args = if(data.isNotEmpty()) ",${data.joinToString(separator = ","){
            gson.toJson(it)
        }}" else ""
        val bytes = "[$errorCode$args]".toByteArray()
        val encoded = Base64.encodeToString(bytes, Base64.DEFAULT).replace("\n", "")
        // The load is queued on the view, and true is returned as soon as it is queued.
        webView.post {
            webView.loadUrl("javascript:window.$trigger(\"$encoded\")")
        }
        return true
    }
}
