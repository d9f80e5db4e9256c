/*
 * Wraps a scrollable WebView as the WebApp that hosted pages talk to. The constructor configures
 * settings and installs a chrome client for fullscreen video and file choosing. It also installs a
 * page client for URL routing, local images and load events, then asks the global web app handler
 * to register APIs. Registered APIs sit in one list and are exposed to JavaScript by name, and
 * activity results, permission results and saved state are passed on to them. Script callbacks and
 * URL loads run on the looper thread that built the view; calls from other threads are posted
 * there, and calls after destroy are dropped. File choices use request code 10000 and come back
 * through onActivityResult.
 */
package com.vallenix.android.solar.common.webapp

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.DownloadListener
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vallenix.android.solar.common.SolarApp
import com.vallenix.android.solar.common.SolarCommonHelper
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.ui.HorizonScrollableWebView
import com.vallenix.android.solar.common.util.CookieUtils
import com.vallenix.android.solar.common.util.UrlParamUtils
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webapp.WebAppApiAppearCallback
import com.vallenix.android.solar.webapp.WebAppApiLoginCallback
import com.vallenix.android.solar.webapp.WebAppApiScrollToTopCallback
import com.vallenix.android.solar.webapp.WebAppColumnArticalDelegate
import com.vallenix.android.solar.webapp.WebAppIdentity
import com.vallenix.android.solar.webapp.WebAppLoadDelegate
import com.vallenix.android.solar.webapp.WebAppPayDelegate
import com.vallenix.android.solar.webapp.WebAppShareDelegate
import com.vallenix.android.solar.webapp.WebAppUiDelegate
import com.vallenix.android.solarcommon.FbApplication
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.BrowserUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.bramenia.android.common.webview.base.JsBridgeBean
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.URLDecoder

class BaseWebApp : HorizonScrollableWebView, WebApp {
    final override val webView: WebView
        get() = this

    /**
     * Pending callback for the pre-Lollipop chooser; at most one is held, and any older one is
     * answered with null before being replaced.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback for the Lollipop-and-later chooser, cleared once answered in
     * onActivityResult or when no chooser can be started.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    /**
     * Saved so onChooseFile can build the chooser intent outside the chrome client callback.
     */
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null

    private var loadDelegate: WebAppLoadDelegate? = null
    private var uiDelegate: WebAppUiDelegate? = null
    private var payDelegate: WebAppPayDelegate? = null
    private var shareDelegate: WebAppShareDelegate? = null
    private var columnArticalDelegate: WebAppColumnArticalDelegate? = null
    private var apiAppearCallback: WebAppApiAppearCallback? = null
    private var apiScrollToTopCallback: WebAppApiScrollToTopCallback? = null

    /**
     * Lets onVisibilityChanged skip the first time the view becomes visible.
     */
    private var isFirstVisible = true
    override var onVisibilityChangeBean: JsBridgeBean? = null

    /**
     * Reset when each page starts and set by onPageReceiveError; onWebPageFinished reads it.
     */
    private var isPageLoadError = false
    protected fun onOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }

    val LOCAL_IMAGE_RESOURCE_PREFIX = "ytklocalimage://"
    private val WEB_APP_API_HASHCODE = "webAppApiHashCode"
    private val DEFAULT_JAVASCRIPT_INTERFACE_NAME = "WebView"
    /**
     * Every API passed to register, in order. Activity results, permission results and saved state
     * are fanned out over this list.
     */
    private val webAppApis: MutableList<ActivityCallbacks> = mutableListOf()
    private var frogPageString: String = ""
    /**
     * Captured on the constructing thread; checkThread compares the current looper with it.
     */
    private var mWebViewThread: Looper? = Looper.myLooper()
    /**
     * Bound to the constructing thread's looper, so building this view on a thread without a
     * Looper throws at the !! here.
     */
    private var mWebViewHandler: Handler? = Handler(Looper.myLooper()!!)
    private var mChromeClient: WebChromeClient? = null
    /**
     * Login state at construction or at the last onResume, compared on the next resume.
     */
    private var wasUserLogin = false
    private var isDestroyed = false
    fun beforeWebViewDownload(url: String?) {}
    /**
     * Hash codes read back by onRestoreInstanceState, used as keys into WebAppApiRegistry.apiMap.
     */
    private var restoredWebAppApiHashcode: MutableList<Int>? = null

    /**
     * Builds the view on the calling thread: applies settings, then the user agent, then
     * version-gated flags. It installs the chrome and page clients and the download listener, then
     * registers APIs and snapshots the login state. Settings come before the clients so the first
     * load already sees them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        // Created before any cookie work so CookieUtils.syncCookies in onResume has a sync manager
        // to use.
        CookieSyncManager.createInstance(FbApplication.getInstance())
        settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false

            databaseEnabled = true

            // A fixed 100 keeps page text from scaling with the system font size.
            textZoom = 100

            domStorageEnabled = true

            setAppCachePath(FbApplication.getInstance().cacheDir.absolutePath)
            allowFileAccess = true
            setAppCacheEnabled(true)
        }

        settings.apply {
            // Appends a token and the app version to the default agent. For example, a default
            // agent plus token T and version 2.3 yields "<default> T/2.3"; a missing statHandler
            // puts the text null in the token's place.
            val userAgent = String.format("%s %s/%s", userAgentString, GlobalConfig.statHandler?.getImageUrl(), SolarApp.getInstance().versionName)
            userAgentString = userAgent
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.mediaPlaybackRequiresUserGesture = false
        }

        GlobalConfig.webAppListener.onEvent(this)

        if (getContext() is Activity) {
            val activity = getContext() as Activity
            mChromeClient = object : WebChromeClient() {
                // Set only by onShowCustomView; onHideCustomView reads them and would throw if
                // called first. goBack calls it only while isVideoFullscreen is true.
                lateinit var customView: View
                lateinit var customViewCallback: CustomViewCallback
                // Fullscreen video: the video view is laid over the activity content, the window
                // goes fullscreen and landscape, and isVideoFullscreen makes back presses close
                // the video first.
                override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                    super.onShowCustomView(view, callback)
                    val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
                    decorView.addView(view)
                    customViewCallback = callback
                    customView = view
                    activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    isVideoFullscreen = true
                }

                // Reverses onShowCustomView and always returns to portrait, whatever orientation
                // the activity had before.
                override fun onHideCustomView() {
                    super.onHideCustomView()
                    val decorView = activity.findViewById<ViewGroup>(android.R.id.content)
                    decorView.removeView(customView)
                    customViewCallback.onCustomViewHidden()
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    isVideoFullscreen = false
                }

                // File chooser entry point used by WebView before Lollipop
                override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
                    // Answers any older request with null so the page is not left waiting on it.
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = uploadMsg
                    if (uploadMessage != null) {
                        val i = Intent(Intent.ACTION_GET_CONTENT)
                        i.addCategory(Intent.CATEGORY_OPENABLE)
                        i.type = acceptType

                        try {
                            activity.startActivityForResult(i, 10000)
                        } catch (e: Exception) {
                            try {
                                i.type = "*/*"
                                activity.startActivityForResult(i, 10000)
                            } catch (ex: Exception) {
                                uploadMessage?.onReceiveValue(null)
                                uploadMessage = null
                            }
                        }
                    }
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                    // An older pending request is answered with null before the new one takes its
                    // place.
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL!!.onReceiveValue(null)
                    }
                    uploadMessageAboveL = filePathCallback
                    this@BaseWebApp.fileChooserParams = fileChooserParams
                    // Returning false tells the WebView no chooser was shown; onChooseFile has
                    // then already cleared the callback.
                    return onChooseFile()
                }

                override fun getDefaultVideoPoster(): Bitmap {
                    var poster = super.getDefaultVideoPoster()
                    // The placeholder means the function never returns null through its non-null
                    // return type.
                    if (poster == null) {
                        poster = Bitmap.createBitmap(10, 10, Bitmap.Config.ALPHA_8)
                    }
                    return poster
                }
            }
        } else {
            mChromeClient = WebChromeClient()
        }
        webChromeClient = mChromeClient
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                this@BaseWebApp.onWebPageStarted()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                this@BaseWebApp.onWebPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                val uri = Uri.parse(url)
                if (uri != null) {
                    val scheme = uri.scheme
                    if (StringUtils.isNotEmpty(scheme) && StringUtils.isNotEmpty(uri.host)) {
                        if (!CookieUtils.isHttpScheme(scheme)) {
                            val jump = GlobalConfig.jumpHelper.jump(this@BaseWebApp.activity, UrlParamUtils.addKfParam(listOf(url), this@BaseWebApp.keyFrom))
                            if (jump) {
                                return true
                            }
                        }
                    }
                }
                return onOverrideUrlLoading(view, url)
            }

            // Serves local image files referenced through the local image scheme
            override fun shouldInterceptRequest(view: WebView, url: String?): WebResourceResponse? {
                // The extension check is case-insensitive, so a.PNG also matches.
                if (url != null && url.startsWith(LOCAL_IMAGE_RESOURCE_PREFIX) && (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png"))) {
                    // The rest of the URL is a percent-encoded file path. For example, the prefix
                    // followed by %2Fsdcard%2Fa.png decodes to /sdcard/a.png.
                    var imagePath = url.substring(LOCAL_IMAGE_RESOURCE_PREFIX.length)
                    try {
                        imagePath = URLDecoder.decode(imagePath, "UTF-8")
                        val file = File(imagePath)
                        val `in`: InputStream = FileInputStream(file)
                        return WebResourceResponse("image/*", "base64", `in`)
                    } catch (e: Exception) {
                        // A missing or unreadable file is only logged, and the request falls
                        // through to normal handling.
                        ApeLog.error(BaseWebAppActivity::class.java, e)
                    }
                }
                return super.shouldInterceptRequest(view, url)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                this@BaseWebApp.onPageReceiveError(view, errorCode, description, failingUrl)
            }

            // Debug builds accept certificate errors
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError?) {
                if (SolarApp.getInstance().isDebug) {
                    handler.proceed()
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }


        // Every download goes through the beforeWebViewDownload hook and is then handed to
        // BrowserUtils.openUrl instead of being fetched by the WebView.
        setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            beforeWebViewDownload(url)
            BrowserUtils.openUrl(this@BaseWebApp.activity, url)
        })
        // Remote inspection is turned on only in debug builds on KitKat or later.
        if (SolarApp.getInstance().isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(true)
        }

        if (restoredWebAppApiHashcode.isNullOrEmpty().not()) {
            restoredWebAppApiHashcode!!.forEach {
                val api = WebAppApiRegistry.apiMap[it]!!
                register(api)
                WebAppApiRegistry.apiMap.remove(it)
            }
        } else {
            registerWebAppApi()
        }

        // Baseline for onResume to detect a login change that happened while the page was in the
        // background.
        wasUserLogin = SolarCommonHelper.getInstance().isLoggedIn

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every registered API sees every result, whatever its request code, before the file
        // chooser gets its turn.
        webAppApis.forEach { it.onActivityResult(requestCode, resultCode, data) }

        if (requestCode != 10000) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (uploadMessageAboveL == null) {
                return
            }
            // parseResult turns the chooser's result into URIs; a cancel or empty result gives the
            // page null. Clearing the field afterwards keeps each callback one-shot.
            uploadMessageAboveL!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                            resultCode,
                            data))
            uploadMessageAboveL = null
        } else {
            if (uploadMessage == null) {
                return
            }
            // On a cancelled pick data is null, so the page receives null.
            val result = data?.data

            uploadMessage?.onReceiveValue(result)
            uploadMessage = null
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        webAppApis.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    override val frogPage: String
        get() = frogPageString

    fun setFrogPage(frogPage: String) {
        frogPageString = frogPage
    }

    /**
     * Does nothing after destroy. From a foreign thread the load is posted to the constructing
     * looper and is lost if destroy clears the queue first.
     */
    fun load(url: String) {
        if (isDestroyed) return
        if (checkThread()) {
            loadUrl(url)
        } else {
            mWebViewHandler?.post { loadUrl(url) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Cookies are synced only when the login state differs from the last snapshot, for example
        // logged out before and logged in now.
        if (wasUserLogin != SolarCommonHelper.getInstance().isLoggedIn) {
            CookieUtils.syncCookies()
        }
        if (!wasUserLogin) {
            if (SolarCommonHelper.getInstance().isLoggedIn) {
                webAppApiLoginCallback?.onLogin()
            } else {
                webAppApiLoginCallback?.onLogout()
            }
        }
        wasUserLogin = SolarCommonHelper.getInstance().isLoggedIn
        // The login callback is used at most once: it is cleared on every resume, whether or not
        // it was called.
        webAppApiLoginCallback = null
    }

    @SuppressLint("JavascriptInterface")
    override fun register(webAppApi: ActivityCallbacks) {
        // An identity API is exposed to JavaScript as its tag object under its own name. Any other
        // API is exposed as itself under WebView, so all such APIs share that one name. Each API
        // gets onResume right after it is added.
        webAppApis.add(webAppApi)
        if (webAppApi is WebAppIdentity) {
            this.addJavascriptInterface((webAppApi as WebAppIdentity).getWebAppTag(), (webAppApi as WebAppIdentity).getWebAppName())
        } else {
            this.addJavascriptInterface(webAppApi, DEFAULT_JAVASCRIPT_INTERFACE_NAME)
        }
        webAppApi.onResume()
    }

    override fun unregister(webAppApi: ActivityCallbacks) {
        val name =
                if (webAppApi is WebAppIdentity) {
                    webAppApi.getWebAppName()
                } else {
                    DEFAULT_JAVASCRIPT_INTERFACE_NAME
                }
        this.removeJavascriptInterface(name)
        webAppApi.onPause()
        // Removes every list entry with the same JavaScript name. For example, unregistering one
        // non-identity API drops all APIs that were exposed as WebView.
        webAppApis.removeAll { (if (it is WebAppIdentity) it.getWebAppName() else DEFAULT_JAVASCRIPT_INTERFACE_NAME) == name }
    }

    fun setWebAppPayDelegate(payDelegate: WebAppPayDelegate) {
        this.payDelegate = payDelegate
    }

    fun setWebAppShareDelegate(shareDelegate: WebAppShareDelegate) {
        this.shareDelegate = shareDelegate
    }

    fun setWebAppLoadDelegate(loadDelegate: WebAppLoadDelegate) {
        this.loadDelegate = loadDelegate
    }

    fun setWebAppUiDelegate(uiDelegate: WebAppUiDelegate) {
        this.uiDelegate = uiDelegate
    }

    override val webAppPayDelegate: WebAppPayDelegate?
        get() = payDelegate

    fun getWebAppLoadDelegate(): WebAppLoadDelegate? {
        return loadDelegate
    }

    override val webAppUiDelegate: WebAppUiDelegate?
        get() = uiDelegate

    override val webAppShareDelegate: WebAppShareDelegate?
        get() = shareDelegate

    /**
     * Same thread rules as load. The script is not run once destroy has been called.
     */
    override fun callback(callback: String) {
        if (isDestroyed) return
        if (checkThread()) {
            doCallback(callback)
        } else {
            mWebViewHandler?.post { doCallback(callback) }
        }
    }

    private fun doCallback(script: String) {
        // Below API 22 the script goes through loadUrl, so it must be in a form loadUrl accepts.
        // From API 22 evaluateJavascript runs it and ignores the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadUrl(script)
        } else {
            evaluateJavascript(script, null)
        }
    }

    fun checkThread(): Boolean {
        // False when no looper was captured, so callers then post to the handler instead of
        // running inline.
        return mWebViewThread != null && Looper.myLooper() == mWebViewThread
    }

    override var webAppApiLoginCallback: WebAppApiLoginCallback? = null

    fun setWebAppColumnArticalDelegate(columnArticalDelegate: WebAppColumnArticalDelegate) {
        this.columnArticalDelegate = columnArticalDelegate
    }

    fun getWebAppColumnArticalDelegate(): WebAppColumnArticalDelegate? {
        return columnArticalDelegate
    }

    fun setWebAppApiAppearCallback(apiAppearCallback: WebAppApiAppearCallback) {
        this.apiAppearCallback = apiAppearCallback
    }

    fun setWebAppApiScrollToTopCallback(apiScrollToTopCallback: WebAppApiScrollToTopCallback) {
        this.apiScrollToTopCallback = apiScrollToTopCallback
    }


    fun onVisibilityChanged(visible: Boolean) {

        // The first visible event is never sent to the page, and hidden events are not sent while
        // the activity is finishing. For example, visible, hidden, then visible again sends only
        // the last two, unless the hide comes during finish.
        if (onVisibilityChangeBean != null) {
            if (visible) {
                if (!isFirstVisible) {
                    onVisibilityChangeBean?.trigger(this, null, OnVisibilityChangedData(visible))
                }
            } else {
                if (!activity.isFinishing) {
                    onVisibilityChangeBean?.trigger(this, null, OnVisibilityChangedData(visible))
                }
            }
        }

        // Set after the check above, so the first call with visible true is itself still skipped.
        if (visible) isFirstVisible = false
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun onChooseFile(): Boolean {
        // The chooser intent comes from the params the WebView passed in. Without params or with
        // no matching app, the pending callback is cleared and false is returned.
        val intent = if (fileChooserParams != null) fileChooserParams!!.createIntent() else null
        return if (intent != null) {
            try {
                activity.startActivityForResult(intent, 10000)
                true
            } catch (e: ActivityNotFoundException) {
                uploadMessageAboveL = null
                false
            }
        } else {
            uploadMessageAboveL = null
            false
        }
    }

    fun registerWebAppApi() {
        GlobalConfig.webAppHandler?.onOpen(this)
    }

    fun unRegisterWebAppApi() {
        GlobalConfig.webAppHandler?.onClose(this)
    }

    /**
     * Each API is parked in WebAppApiRegistry.apiMap under its hash code, and only the hash codes
     * go into the bundle. The parent state is nested under "super".
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable("super", super.onSaveInstanceState())
        if (webAppApis.isNotEmpty()) {
            val webapis = mutableListOf<Int>()
            webAppApis.forEach {
                WebAppApiRegistry.apiMap[it.hashCode()] = it
                webapis.add(it.hashCode())
            }
            bundle.putIntegerArrayList(WEB_APP_API_HASHCODE, ArrayList(webapis))
        }
        return bundle
    }

    /**
     * Any state that is not a Bundle is ignored, and the parent restore is then skipped too. The
     * hash codes are kept for the constructor path that looks them up in the registry.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = state.getParcelable<Parcelable>("super") as Parcelable
            super.onRestoreInstanceState(superState)
            restoredWebAppApiHashcode = state.getIntegerArrayList(WEB_APP_API_HASHCODE)
        }
    }

    fun onWebPageStarted() {
        isPageLoadError = false
        loadDelegate?.onLoadFinish()
    }

    fun onWebPageFinished(view: WebView?, url: String?) {
        if (!isPageLoadError) loadDelegate?.onLoadStart()
        loadDelegate?.onLoadError()
    }

    fun onPageReceiveError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // -10: unsupported scheme
        if (errorCode == -10) {
            return
        }
        isPageLoadError = true
        this@BaseWebApp.post { loadDelegate?.onProgress(errorCode) }
    }

    /**
     * Casts the view's context, so this throws when the view was built with a non-Activity
     * context.
     */
    override val activity: Activity
        get() = this.context as Activity

    /**
     * While a video is fullscreen, or the UI delegate shows its navigation, back is reported as
     * possible so goBack can close that first.
     */
    override fun canGoBack(): Boolean {
        if (isVideoFullscreen) {
            return true
        }
        return if (uiDelegate != null && uiDelegate!!.isNavigationVisible()) {
            true
        } else {
            super.canGoBack()
        }
    }

    var isVideoFullscreen = false
    /**
     * Back order: close fullscreen video first, then reset the delegate's navigation, and only
     * then go back in page history.
     */
    override fun goBack() {
        if (isVideoFullscreen) {
            mChromeClient?.onHideCustomView()
            return
        }
        if (uiDelegate != null && uiDelegate!!.isNavigationVisible()) {
            uiDelegate!!.resetNavigation()
        } else {
            super.goBack()
        }
    }

    /**
     * Reads the _kf query parameter of the current page. For example, a page whose query is
     * _kf=home gives home. An empty URL, a missing parameter or a parse failure gives null.
     */
    val keyFrom: String?
        get() {
            var keyFrom: String? = null
            if (StringUtils.isNotEmpty(url)) {
                try {
                    val uri = Uri.parse(url)
                    keyFrom = uri.getQueryParameter("_kf")
                } catch (e: Throwable) {
                }
            }
            return keyFrom
        }

    fun triggerAppearCallback() {
        apiAppearCallback?.onAppear()
    }

    fun triggerScrollToTopCallback() {
        apiScrollToTopCallback?.onScrollToTop()
    }

    /**
     * After this, load and callback do nothing, and queued posts are dropped with the handler's
     * messages.
     */
    override fun destroy() {
        super.destroy()
        isDestroyed = true
        // The apis that a saved state parked in the registry are let go with the page.
        webAppApis.forEach { WebAppApiRegistry.apiMap.remove(it.hashCode()) }
        mWebViewHandler?.removeCallbacksAndMessages(null)
        mWebViewHandler = null
    }
}
