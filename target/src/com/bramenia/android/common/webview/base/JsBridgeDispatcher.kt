package com.bramenia.android.common.webview.base

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

/**
 *  对JsBridge中的包装类型转为Bean类型并且根据类型调用相应的callback
 */
abstract class JsBridgeDispatcher(val webView: JsWebView) {

    protected val gson: Gson by lazy { Gson() }

    internal val uiThreadHandler = Handler(Looper.getMainLooper())
    internal val bridgeMap = mutableMapOf<Class<out JsBridgeBean>, JsBridgeCallback<*>>()

    fun set(key: Class<out JsBridgeBean>, value: JsBridgeCallback<*>) {
        bridgeMap.put(key, value)
    }

    fun get(key: Class<JsBridgeBean>) = bridgeMap[key]

    @Suppress("UNCHECKED_CAST")
    internal inline fun <reified Bean : JsBridgeBean> callAccordingToBean(
        serializableStr: String
    ) {
        // Lookup uses the exact Bean class, and nothing is decoded unless a callback is registered
        // for it.
        bridgeMap[Bean::class.java]?.let { callback ->
            parseWith<Bean>(serializableStr) { bean ->
                // The bean's callback and the registered handler run on the main thread
                uiThreadHandler.post {
                    bean?.callback(webView)
                    (callback as? JsBridgeCallback<Bean>)?.onBeanReady(bean)
                }
            }
        }
    }

    internal inline fun <reified Bean : JsBridgeBean> parseWith(
        serializableStr: String,
        onParsed: (Bean?) -> Unit
    ) {
        // The payload is Base64 of a JSON object. Only arguments[0] becomes the bean, and a
        // missing or empty arguments array parses as {}, so the bean keeps its defaults.
        val bean = String(Base64.decode(serializableStr, Base64.DEFAULT)).let {
            val parsedJsonObject = gson.fromJson(it, JsonObject::class.java)
            val arguments = parsedJsonObject["arguments"]?.asJsonArray
            val bean = try {
                gson.fromJson(
                    if (arguments == null || arguments.size() < 1) JsonObject() else arguments[0],
                    Bean::class.java
                )
            } catch (e: JsonSyntaxException) {
                // A malformed argument gives a null bean, which is still passed on to onParsed.
                null
            }
            if (bean != null) {
                // A missing callback name is stored as an empty string.
                val callback = parsedJsonObject["callback"]?.asString ?: ""
                bean.callbackStr = callback
            }
            bean
        }
        onParsed(bean)
    }
}
