/*
 * Holds process-wide, swappable hooks that the common module reads. Some are host-supplied
 * handlers that start as null; others are defaults for state views, image choosing, cookies and
 * URL jumps. Setup takes two steps. First, assigning appDelegate registers an InitCallback for
 * FbInitHelper's init stages. Then init registers list item providers, enables WebView
 * whole-document drawing and registers a connectivity receiver. Members that dereference
 * appDelegate or userInfoProvider with !! throw if they are called before those are assigned.
 */
package com.vallenix.android.solar.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.view.View
import android.webkit.WebView
import com.vallenix.android.solar.common.GlideImageEngine
import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.SolarApp
import com.vallenix.android.solar.common.SolarCommonHelper
import com.vallenix.android.solar.common.SolarCoreConfig
import com.vallenix.android.solar.common.activity.ImagePreviewBuilder
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.data.DividerData
import com.vallenix.android.solar.common.data.ImageData
import com.vallenix.android.solar.common.data.StateData
import com.vallenix.android.solar.common.provider.DividerItemProvider
import com.vallenix.android.solar.common.provider.ImageItemProvider
import com.vallenix.android.solar.common.provider.StateItemProvider
import com.vallenix.android.solar.common.multitype.MultiTypePool
import com.vallenix.android.leo.data.EmptyReplacerData
import com.vallenix.android.solar.common.multitype.emptyreplacer.EmptyReplacerViewBinder
import com.vallenix.android.solar.common.preview.withPreviewImageBean
import com.vallenix.android.solar.common.ui.StateView
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solarcommon.misc.GlobalReceiver
import com.vallenix.android.solarcommon.network.http.FbCookieStore
import com.vallenix.android.solarcommon.util.FbInitHelper
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import okhttp3.CookieJar

object GlobalConfig {

    /**
     * Each assignment, even of null or the same delegate, adds another InitCallback to
     * FbInitHelper, so setting it twice registers two callbacks.
     */
    var appDelegate: AppDelegate? = null
        set(value) {
            field = value
            FbInitHelper.getInstance().addCallback(InitCallback())
        }
    var isDebugMode = false
    var userInfoProvider: UserInfoProvider? = null
    var statHandler: ImagePreviewable? = null
    var urlHandler: UrlHandler? = null
    var loginHandler: ErrorReporter? = null
    val jumpHelper = object : PermissionHandler {
        override fun canJump(urls: List<String>?) =
            JumpUtils.canJump(urls)

        override fun jump(
            activity: Activity?,
            urls: List<String>?
        ) = JumpUtils.jump(activity, urls)

        // Reads the app_scheme string resource, so appDelegate must be set first or this throws.
        override fun getTag() = appDelegate!!.application.resources.getString(R.string.app_scheme)
    }
    var pageHandler: Titled? = null
    var eventHandler: PreviewTag? = null
    var shareHandler: FrogLoggable? = null
    var configProvider: ConfigProvider? = null
    val cookieJar: CookieJar? = null
    /**
     * Reads the cookies held by the FbCookieStore singleton at the moment of each call.
     */
    val cookieProvider = object : CookieProvider {
        override fun getCookies() = FbCookieStore.getInstance().cookies
    }
    /**
     * Builds StateView instances. Every show method casts its argument to StateView, so passing
     * any other View type throws ClassCastException.
     */
    var stateViewFactory = object : StateViewFactory {
        override fun createStateView(context: Context) = StateView(context)

        override fun showLoading(stateView: View) {
            (stateView as StateView).refreshStateView(
                StateData().setState(
                    StateData.StateViewState.loading
                )
            )
        }

        override fun showFailed(stateView: View) {
            (stateView as StateView).refreshStateView(
                StateData().setState(
                    StateData.StateViewState.failed
                )
            )
        }

        // Shows the same failed state as showFailed; the retry action comes only from the listener
        // set by setRetryListener.
        override fun showRetry(stateView: View) {
            (stateView as StateView).refreshStateView(
                StateData().setState(
                    StateData.StateViewState.failed
                )
            )
        }

        override fun setRetryListener(
            stateView: View,
            onClickListener: View.OnClickListener
        ) {
            // The listener sits on the whole state view, so a tap anywhere on it triggers the
            // callback.
            stateView.setOnClickListener(onClickListener)
        }
    }
    var imageChooser: ImageChooser? = object : ImageChooser {

        override fun chooseImage(
            activity: Activity, chooseImageBean: ChooseImageBean,
            requestCode: Int
        ) {
            // Opens the Matisse picker limited to images. The result comes back to the activity
            // under requestCode, and getChosenPaths reads it from there.
            Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(chooseImageBean.getCount())
                .spanCount(1 shl 2)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideImageEngine())
                .theme(R.style.Theme_AppCompat_Matisse)
                .forResult(requestCode)
        }

        // Turns Matisse's path list into an array and maps an empty result to null, so callers
        // need only check for null.
        override fun getChosenPaths(data: Intent): Array<String>? {
            val result = Matisse.obtainPathResult(data)
            return if (CollectionUtils.isEmpty(result)) {
                null
            } else result.toTypedArray()
        }

        override fun previewImage(
            activity: Activity,
            previewImageBean: PreviewImageBean
        ) {
            // Builds the preview screen from the bean through the withPreviewImageBean extension
            // and starts it from the given activity.
            ImagePreviewBuilder.FACTORY.create(activity).withPreviewImageBean(previewImageBean).start()
        }
    }
    var webAppHandler: WebAppHandler? = null
    var webAppListener: WebAppListener = object : WebAppListener {
        override fun onEvent(webApp: WebApp) {

        }
    }
    var navigationHandler: ConfigTag = object : ConfigTag {
    }
    var errorHandler: PermissionCallback? = null

    private fun initNothing() {

    }

    /**
     * Call this after appDelegate is assigned. Without a delegate the connectivity receiver is
     * silently skipped, while the other steps still run.
     */
    fun init() {
        registerMultiTypes()
        initNothing()
        // Android requires whole-document drawing to be enabled before any WebView is created, and
        // the call exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw()
        }
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // A new receiver is created on each call, so calling init twice registers two connectivity
        // receivers.
        val receiver = GlobalReceiver()
        appDelegate?.application?.registerReceiver(receiver, filter)
    }

    /**
     * Maps four data classes to the item providers that render them, registering each globally on
     * the shared MultiTypePool.
     */
    private fun registerMultiTypes() {
        MultiTypePool
            .getInstance()
            .registerGlobal(
                StateData::class.java,
                StateItemProvider()
            )
            .registerGlobal(
                DividerData::class.java,
                DividerItemProvider()
            )
            .registerGlobal(
                EmptyReplacerData::class.java,
                EmptyReplacerViewBinder()
            )
            .registerGlobal(
                ImageData::class.java,
                ImageItemProvider()
            )

    }

    /**
     * Returns the provider's isVip result; throws NullPointerException if userInfoProvider was
     * never set.
     */
    fun isLogin() = userInfoProvider!!.isVip()

    /**
     * FbInitHelper invokes these hooks for its app, core, common and data init stages, and each
     * calls the matching ensureInstance or AppDataSource.init.
     */
    class InitCallback : FbInitHelper.Callback {
        override fun onAppInit() {
            SolarApp.ensureInstance()
        }

        override fun onCoreInit() {
            SolarCoreConfig.ensureInstance()
        }

        override fun onCommonInit() {
            SolarCommonHelper.ensureInstance()
        }

        override fun onDataInit() {
            AppDataSource.init()
        }
    }
}
