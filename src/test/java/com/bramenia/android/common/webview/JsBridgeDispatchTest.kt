/*
 * Checks that CommonWebViewInterface takes a Base64-encoded JSON call, hands the first argument as
 * a bean to the callback registered for that bean's class, and replies through javascript: URLs.
 * The fake web view records each loaded URL in order and runs posted work at once, so the
 * assertions can read loaded directly.
 */
package com.bramenia.android.common.webview

import android.app.Application
import android.os.Looper
import android.util.Base64
import com.bramenia.android.common.webview.base.JsBridgeCallback
import com.bramenia.android.common.webview.base.JsWebView
import com.bramenia.android.common.webview.bean.SetTitleBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsBridgeDispatchTest {
    private val loaded = mutableListOf<String>()
    private val webView = object : JsWebView {
        override fun loadUrl(url: String) { loaded.add(url) }
        override fun post(runnable: Runnable): Boolean { runnable.run(); return true }
    }

    private fun encode(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
    /**
     * Takes the text between (" and ") in a javascript: URL and Base64-decodes it, so the
     * arguments can be compared as plain JSON.
     */
    private fun decodeArg(js: String) = String(Base64.decode(js.substringAfter("(\"").substringBefore("\")"), Base64.DEFAULT))

    @Test
    fun callReachesTheHandlerOfItsBeanAndRepliesThroughTheCallbacks() {
        val bridge = CommonWebViewInterface(webView)
        var received: SetTitleBean? = null
        bridge.set(SetTitleBean::class.java, object : JsBridgeCallback<SetTitleBean> {
            override fun onBeanReady(bean: SetTitleBean?) { received = bean }
        })

        bridge.setTitle(encode("""{"arguments":[{"title":"Sums","trigger":"onTitle"}],"callback":"cb1"}"""))
        // Runs any work the bridge queued on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Sums", received!!.title)
        assertTrue(loaded[0].startsWith("javascript:window.cb1("))
        assertEquals("[null]", decodeArg(loaded[0]))

        // trigger calls the page function named in the bean's trigger field, here onTitle, and
        // passes its arguments as the JSON array [0,"done"].
        assertTrue(received!!.trigger(webView, 0, "done"))
        assertTrue(loaded[1].startsWith("javascript:window.onTitle("))
        assertEquals("[0,\"done\"]", decodeArg(loaded[1]))
    }

    @Test
    fun callWithoutAHandlerDoesNothing() {
        // Nothing is registered for this call's bean, so no URL is loaded, not even the reply to
        // cb2.
        CommonWebViewInterface(webView).toast(encode("""{"arguments":[{}],"callback":"cb2"}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded.isEmpty())
    }
}
