/*
 * Shows a knowledge-usage question in a WebView through a bundled HTML page and talks to that page
 * in both directions. Native code sends JavaScript calls through callback: render, reset,
 * setFeedbackSucceed, or a function named by the page. The page calls the @JavascriptInterface
 * methods with Base64-encoded JSON, which is decoded to a map and then answered, logged, or
 * rebroadcast locally with parentHashCode attached. renderContent supplies the data; the page's
 * documentReady call then sets the ready flag and renders. A static pool lets instances be
 * prewarmed, handed out by obtain and returned through cache(), so a reused view renders without
 * loading the page again.
 */
package com.vallenix.android.leo.query

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.vallenix.android.leo.EnvironmentConfig
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.data.KnowledgeUsageQuestionVO
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.JsonObjectDeserializer
import com.vallenix.android.solar.common.SolarApp
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.RegUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.odaclass.mathcheck.R

import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.Locale

class KnowledgeUsageHtmlView : QuerySectionView<WebView, KnowledgeUsageQuestionVO> {

    /**
     * This is set only by the page's documentReady call, and once true it stays true.
     * renderContent uses it to decide whether to load the page or just re-render it.
     */
    private var documentReady = false
    private var data: KnowledgeUsageQuestionVO? = null
    private var questionId: String? = null

    /**
     * Every local broadcast carries this as component_hash, so receivers can tell which host the
     * event came from. obtain overwrites it when a pooled view is reused.
     */
    var parentHashCode = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, parentHashCode: Int) : super(context) {
        this.parentHashCode = parentHashCode
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init(context: Context?, inflater: LayoutInflater?, attrs: AttributeSet?) {
        super.init(context, inflater, attrs)
        initContentView()
    }

    protected fun initContentView() {
        contentView.settings.apply {
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setAppCacheEnabled(true)
            setAppCachePath(DeviceConfig.getInstance().storeDir.absolutePath)
            databaseEnabled = true
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            textZoom = 100
            // The result is the WebView default agent followed by the image URL, a slash and the
            // app version name, in the form "%s %s/%s".
            val newUserAgent = String.format(
                "%s %s/%s",
                userAgentString,
                EnvironmentConfig.getInstance().getImageUrl(),
                SolarApp.getInstance().versionName
            )
            userAgentString = newUserAgent
            // Matching Xiaomi models get an initial scale derived from the screen width
            val deviceBrand = Build.BRAND
            if (!StringUtils.isEmpty(deviceBrand)) {
                val brandLower = deviceBrand.lowercase(Locale.getDefault())
                if (brandLower.contains("xiaomi")) {
                    val releaseVersion = Build.MODEL
                    // Applies only when the model string is all digits. The scale is screen width
                    // over design width, expressed as a percent: 1080 / 360 gives 3, so the
                    // initial scale is 300.
                    if (!StringUtils.isEmpty(releaseVersion) && RegUtils.isDigits(releaseVersion)) {
                        val scale: Float = DeviceConfig.getInstance().screenWidth / DeviceConfig.getDesignWidth()
                        contentView.setInitialScale((scale * 100).toInt())
                    }
                }
            }
        }
        contentView.apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            isLongClickable = false
            // Returning true marks the long press as consumed, so the WebView's own long-press
            // handling never runs.
            setOnLongClickListener(NoOpLongClickListener)
        }
        // Remote inspection of page content is switched on only in debug builds on API 19 and
        // above.
        if (EnvironmentConfig.getInstance().isDebug &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        ) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Page scripts reach the @JavascriptInterface methods below through this name.
        contentView.addJavascriptInterface(this, "KnowledgePracticeWebView")
    }

    private object NoOpLongClickListener : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            return true
        }
    }

    private class FixedMapTypeToken : TypeToken<Map<String, Any>>()

    private class MapTypeToken : TypeToken<Map<String, Any>>()

    /**
     * decode parses with this instance, which has JsonObjectDeserializer registered for the
     * Map<String, Any> type.
     */
    private val gsonFixDoubleToInt = GsonBuilder()
        .registerTypeAdapter(FixedMapTypeToken().type, JsonObjectDeserializer())
        .create()

    /**
     * Called from the page. The page names the JavaScript function to answer in "trigger". On the
     * worker, the current question plus its expandAnswer and showFeedback flags are sent to that
     * function as its second argument, with null as its first. Nothing is sent when no trigger was
     * given or renderContent has not supplied data yet.
     */
    @JavascriptInterface
    fun getPracticeQuestions(dataEncoded: String) {
        /**
         * A null decode result becomes an empty map, so getArgument never sees null.
         */
        val args = decode(dataEncoded) ?: mapOf()
        LeoRuntime.getInstance().postToWorker {
            val cmd = CommonWebAppApi.getArgument(args, "trigger") as String?
            if (cmd == null || data == null) {
                return@postToWorker
            }
            val mapData: MutableMap<String, Any?> = LinkedHashMap()
            mapData["expandAnswer"] = data!!.showAnswerClicked
            mapData["showFeedback"] = data!!.showFeedback
            mapData["question"] = data!!
            callback(CommonWebAppApi.buildScriptUrl(cmd, arrayOf<Any?>(null, mapData)))
        }
    }

    @JavascriptInterface
    fun addFrog(dataEncoded: String) {
        // The page passes a log url and optional params. The log call itself runs on the worker
        // through FrogLogTask.
        val args = decode(dataEncoded) ?: mapOf()
        val url = CommonWebAppApi.getArgument(args, "url") as String?
        val params = CommonWebAppApi.getArgument(args, "params") as Map<String, Any>?
        LeoRuntime.getInstance().postToWorker(FrogLogTask(params, url))
    }

    @JavascriptInterface
    fun onShowAnswerClicked(dataEncoded: String) {
        // The payload is ignored; the click is only forwarded as a local broadcast.
        sendLocalBroadcast("eaglequestion_on_show_answer_clicked")
    }

    @JavascriptInterface
    fun feedbackClicked(dataEncoded: String) {
        sendLocalBroadcast("eaglequestion.detail.feedback.pressed")
    }

    @JavascriptInterface
    fun documentReady(dataEncoded: String) {
        sendLocalBroadcast("eaglequestion_document_ready")
        documentReady = true
        render()
    }

    /**
     * The argument is standard Base64 of JSON text; decoding yields bytes, then a string, then a
     * map.
     */
    private fun decode(s: String) : Map<String, Any>? {
        return gsonFixDoubleToInt.fromJson(String(Base64.decode(s, Base64.DEFAULT)), MapTypeToken().type)
    }

    /**
     * Below API 22 the script runs as a javascript: URL through loadUrl. From API 22 on it goes
     * through evaluateJavascript and its result is discarded.
     */
    private fun callback(js: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            contentView?.loadUrl(js)
            return
        }
        contentView?.evaluateJavascript(js, null)
    }

    private fun sendLocalBroadcast(action: String) {
        sendLocalBroadcast(action, "")
    }

    /**
     * The msg extra is added only when the message is non-empty, so the single-argument overload,
     * which passes "", never sets it.
     */
    private fun sendLocalBroadcast(action: String, msg: String) {
        val bundle = Intent(action)
        bundle.putExtra("component_hash", parentHashCode)
        if (StringUtils.isNotEmpty(msg)) {
            bundle.putExtra("msg", msg)
        }
        LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(bundle)
    }

    /**
     * The args extra is added only for a non-null bundle; component_hash is always set.
     */
    private fun sendLocalBroadcast(action: String, args: Bundle?) {
        val bundle = Intent(action)
        bundle.putExtra("component_hash", parentHashCode)
        if (args != null) {
            bundle.putExtra("args", args)
        }
        LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(bundle)
    }

    /**
     * Each run builds a fresh proxy, copies every param as an extra and then logs the url. A null
     * params map logs the url without extras.
     */
    private class FrogLogTask(private val params: Map<String, Any>?, private val url: String?) : Runnable {

        override fun run() {
            val frog = FrogProxy.createFrogProxy()
            if (params != null) {
                for ((key, value) in params.entries) {
                    frog.extra(key, value)
                }
            }
            frog.log(url)
        }
    }

    fun setFeedbackSucceed() {
        // Posting runs the script on the view's UI thread, whatever thread called this method.
        contentView.post {
            if (contentView != null) {
                callback("javascript:setFeedbackSucceed()")
            }
        }
    }

    fun reset() {
        contentView.post {
            if (contentView != null) {
                callback("javascript:reset()")
            }
        }
    }

    fun render() {
        contentView.post {
            if (contentView != null) {
                callback("javascript:render()")
            }
        }
    }

    /**
     * The first call loads the bundled page, whose documentReady call triggers the render. Every
     * later call re-renders the already loaded page with the new data.
     */
    override fun renderContent(view: WebView?, data: KnowledgeUsageQuestionVO?, questionId: String?) {
        this.data = data
        this.questionId = questionId
        if (!documentReady) {
            view?.loadUrl("file:///android_asset/dist/errorbook.html")
        } else {
            render()
        }
    }

    override fun getContentLayoutId(): Int = R.layout.view_query_section_html

    /**
     * Clears the page state, then returns this view to the shared pool for obtain to hand out
     * again.
     */
    fun cache() {
        reset()
        cache.offer(this)
    }

    companion object {

        /**
         * Shared pool of views, filled by offer at the tail and drained by poll from the head, so
         * the oldest returned view is reused first.
         */
        private val cache = LinkedList<KnowledgeUsageHtmlView>()
        const val cacheEnabled = true

        // Fills the view pool up to three instances
        fun prewarmCache() {
            val t0 = System.currentTimeMillis()
            // With one view pooled, the loop runs for i = 1 and 2 and adds two views, bringing the
            // pool to three. Prewarmed views carry parentHashCode 0 until obtain assigns one. The
            // elapsed milliseconds are logged.
            if (cache.size < 3) {
                for (i in cache.size..2) {
                    cache.offer(KnowledgeUsageHtmlView(LeoApplication.getInstance(), 0))
                }
            }
            ApeLog.debug(
                KnowledgeUsageHtmlView::class.java.simpleName,
                "init cache time: " + (System.currentTimeMillis() - t0)
            )
        }

        fun obtain(parentHashCode: Int): KnowledgeUsageHtmlView {
            // A pooled view is reset again and takes the caller's parentHashCode. Its page is
            // usually already loaded, so renderContent goes straight to render. With an empty
            // pool, a new view is built.
            if (cache.size > 0) {
                val view: KnowledgeUsageHtmlView = cache.poll() as KnowledgeUsageHtmlView
                view.reset()
                view.parentHashCode = parentHashCode
                return view
            }
            return KnowledgeUsageHtmlView(LeoApplication.getInstance(), parentHashCode)
        }
    }
}
