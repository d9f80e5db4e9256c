/*
 * Wires the app layer into the shared common module. registerProviders stores one instance of each
 * nested implementation in GlobalConfig and then calls GlobalConfig.init, while registerRouters
 * separately appends deep-link routers to the JumpUtils singleton. initialize covers providers
 * only, so routers need their own registerRouters call. Most nested classes are thin adapters that
 * read app singletons such as UserManager, LeoRuntime, PrefStore and RegisterLogic on each call
 * instead of caching, so their answers follow current app state. ApiKickOutCheck is the one part
 * that blocks its caller, polling a registration callback until a result or readiness arrives.
 */
package com.vallenix.android.leo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.vallenix.android.leo.activity.OnboardingActivity
import com.vallenix.android.leo.activity.RouterActivity
import com.vallenix.android.leo.activity.SchemeRouterActivity
import com.vallenix.android.leo.constant.ServerConfig
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.logic.DeviceRegistrar as RegisterLogic
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.utils.CompetitorUtils
import com.vallenix.android.leo.utils.BookCoverFeedbackRouteHandler
import com.vallenix.android.leo.utils.FakeCameraRouteHandler
import com.vallenix.android.leo.utils.FeedbackRouteHandler
import com.vallenix.android.leo.utils.HomeRouteHandler
import com.vallenix.android.leo.utils.LoginRouteHandler
import com.vallenix.android.leo.utils.NotificationHelper
import com.vallenix.android.leo.utils.PageNameRewriteRouter
import com.vallenix.android.leo.utils.Statistics
import com.vallenix.android.leo.utils.VideoListRouteHandler
import com.vallenix.android.leo.utils.WeeklyReportEntranceRouteHandler
import com.vallenix.android.leo.utils.WeeklyReportRouteHandler
import com.vallenix.android.leo.utils.WrongBookRouteHandler
import com.vallenix.android.solar.common.base.AppDelegate
import com.vallenix.android.solar.common.base.BaseActivity
import com.vallenix.android.solar.common.base.ConfigProvider
import com.vallenix.android.solar.common.base.ConfigTag
import com.vallenix.android.solar.common.base.FrogLoggable
import com.vallenix.android.solar.common.base.Mode
import com.vallenix.android.solar.common.base.PreviewTag
import com.vallenix.android.solar.common.base.StateViewFactory
import com.vallenix.android.solar.common.base.StatusBarMode
import com.vallenix.android.solar.common.base.Titled
import com.vallenix.android.solar.common.base.UrlHandler
import com.vallenix.android.solar.common.base.UserInfoProvider
import com.vallenix.android.solar.common.base.WebAppHandler
import com.vallenix.android.solar.common.base.ErrorReporter
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.frog.FrogManager
import com.vallenix.android.solar.common.frog.FrogThrottle
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.util.router.ExternalAppRouter
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solar.common.util.router.OpenWebViewRouter
import com.vallenix.android.solar.common.util.router.WebRouter
import com.vallenix.android.solar.common.util.router.wrapHostAny
import com.vallenix.android.solar.common.util.router.wrapIgnoreHost
import com.vallenix.android.solar.common.util.router.wrapLogin
import com.vallenix.android.solar.common.util.router.wrapNative
import com.vallenix.android.solar.common.util.router.wrapScheme
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebViewApi
import com.vallenix.android.solar.common.webapp.webappapi.UserType
import com.vallenix.android.solar.webapp.WebApp
import com.vallenix.android.solar.webappapi.WebAppJsBridge
import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.listener.ReadyListener
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.StringUtils
import com.zensazo.android.common.frog.core.data.Entry
import com.zensazo.android.common.frog.core.data.Header
import com.zensazo.android.common.frog.core.store.Limiter
import com.odaclass.mathcheck.R
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * Application 初始化器 - 向 common 模块注册 App 层的实现
 */
class AppInitializer {

    /**
     * The entry points are static through the companion, but the nested classes are ordinary
     * classes, so each registerProviders call builds fresh instances of them.
     */
    companion object {

        /**
         * Registers the app layer's implementations with the common module. The deep-link routers
         * are registered later, by registerRouters.
         */
        @JvmStatic
        fun initialize() {
            registerProviders()
        }
        
        /**
         * 注册 App 层的各项实现
         */
        @JvmStatic
        fun registerProviders() {
            // Each assignment creates a new object, so calling registerProviders again replaces
            // every handler and drops any state held by the old ones, such as WebAppPlugin's
            // bridge references and PermissionResultHandler's flag.
            GlobalConfig.stateViewFactory = StateViewProvider()
            GlobalConfig.appDelegate = AppConfig()
            GlobalConfig.userInfoProvider = UserProvider()
            GlobalConfig.statHandler = EnvironmentConfig.getInstance()
            GlobalConfig.urlHandler = JsBridgeConfig()
            GlobalConfig.loginHandler = ApiKickOutCheck()
            GlobalConfig.eventHandler = DefaultLifecycleCallback()
            GlobalConfig.shareHandler = FrogConfig()
            GlobalConfig.configProvider = StatusBarConfigProvider()
            GlobalConfig.pageHandler = LoginSchemeProvider()
            GlobalConfig.errorHandler = PermissionResultHandler()
            GlobalConfig.webAppHandler = WebAppPlugin()
            GlobalConfig.navigationHandler = BlankHook()
            // init is called only after all thirteen handler fields above have been assigned.
            GlobalConfig.init()
        }
        
        /**
         * 注册路由器
         */
        fun registerRouters() {
            // Unlike initialize and registerProviders this has no @JvmStatic, so Java callers
            // reach it through AppInitializer.Companion. Web routers are appended first, then the
            // native page handlers, and ExternalAppRouter last.
            JumpUtils.getInstance()
                .register(WebRouter())
                .register(
                    OpenWebViewRouter()
                        .wrapNative()
                        .wrapHostAny()
                        .wrapScheme()
                        .wrapIgnoreHost()
                )

            // wrapLogin is applied only to the weekly-report, weekly-report entrance, wrong-book,
            // video-list, feedback and book-cover feedback handlers; home, login and fake-camera
            // lack it. The entrance handler is the only one here without wrapNative, and only the
            // home handler is additionally wrapped in PageNameRewriteRouter.
            JumpUtils.getInstance()
                .register(PageNameRewriteRouter(HomeRouteHandler().wrapNative().wrapScheme()))
                .register(LoginRouteHandler().wrapNative())
                .register(FakeCameraRouteHandler().wrapNative())
                .register(WeeklyReportRouteHandler().wrapNative().wrapLogin())
                .register(WeeklyReportEntranceRouteHandler().wrapLogin())
                .register(WrongBookRouteHandler().wrapNative().wrapLogin())
                .register(VideoListRouteHandler().wrapNative().wrapLogin())
                .register(FeedbackRouteHandler().wrapNative().wrapLogin())
                .register(BookCoverFeedbackRouteHandler().wrapNative().wrapLogin())

            JumpUtils.getInstance().register(ExternalAppRouter())
        }
        
        /**
         * StateView 提供者实现
         */
        class StateViewProvider : StateViewFactory {
            /**
             * The show methods and setRetryListener cast their argument to StateView, so they
             * accept only views made by this method; any other View throws ClassCastException.
             */
            override fun createStateView(context: Context): View {
                return StateView(context)
            }

            override fun showLoading(stateView: View) {
                (stateView as StateView).refreshStateView(
                    StateData().setState(StateData.StateViewState.loading)
                )
            }

            override fun showFailed(stateView: View) {
                (stateView as StateView).refreshStateView(
                    StateData().setState(StateData.StateViewState.failed)
                )
            }

            /**
             * Retry is shown as the noNetwork state; there is no separate retry state.
             */
            override fun showRetry(stateView: View) {
                (stateView as StateView).refreshStateView(
                    StateData().setState(StateData.StateViewState.noNetwork)
                )
            }

            override fun setRetryListener(stateView: View, onClickListener: View.OnClickListener) {
                val view = stateView as StateView
                // If state_btn is absent from the StateView layout, button is null and the call
                // two lines down throws. The listener is set on both the whole view and the
                // button, so a tap on either one runs it.
                val button = view.findViewById<TextView>(R.id.state_btn)
                view.setOnClickListener(onClickListener)
                button.setOnClickListener(onClickListener)
            }
        }
        
        /**
         * 权限回调实现
         */
        class PermissionResultHandler : com.vallenix.android.solar.common.base.PermissionCallback {
            /**
             * Starts true, becomes false once any permission result arrives, and is set back to
             * true in onPermissionsGranted only when a device id is already present.
             */
            private var notRequested = true

            override fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray) {
                notRequested = false
            }

            override fun onPermissionsGranted() {
                // Registration is ensured on both grant and denial, so device registration runs
                // whatever the user answers.
                RegisterLogic.getInstance().ensureRegistered()
                if (!notRequested && !StringUtils.isEmpty(RegisterLogic.getInstance().getDeviceId())) {
                    notRequested = true
                }
            }

            override fun onPermissionsDenied() {
                RegisterLogic.getInstance().ensureRegistered()
            }
        }
        
        /**
         * WebApp 处理实现
         */
        class WebAppPlugin : WebAppHandler {
            /**
             * Both references are set in onOpen and read in onClose; calling onClose on an
             * instance that never saw onOpen throws NullPointerException at the !!.
             */
            private var webAppJsBridge: ActivityCallbacks? = null
            private var commonWebAppApi: ActivityCallbacks? = null

            override fun onOpen(webApp: WebApp) {
                // Each open builds new bridge objects bound to the given WebApp and overwrites the
                // previous references.
                webAppJsBridge = WebAppJsBridge(webApp)
                webApp.register(webAppJsBridge!!)
                commonWebAppApi = CommonWebViewApi(webApp)
                webApp.register(commonWebAppApi!!)
            }

            override fun onClose(webApp: WebApp) {
                webApp.unregister(webAppJsBridge!!)
                webApp.unregister(commonWebAppApi!!)
            }

            override fun getAppName(): String {
                return "1.3.0"
            }
        }
        
        /**
         * 空白钩子实现
         */
        class BlankHook : ConfigTag
        
        /**
         * App 配置实现
         */
        class AppConfig : AppDelegate {
            /**
             * mode is fixed at LIBRARY, while name and application both resolve through the
             * LeoApplication singleton on every read.
             */
            override val mode: Mode
                get() = Mode.LIBRARY

            override val name: String
                get() = application.packageName

            override val application: Application
                get() = LeoApplication.getInstance()

            override fun onInit() {
                // The whole try block is analytics; catching Throwable keeps a logging failure
                // from skipping the screen-receiver registration after it.
                try {
                    // Frog 打点逻辑
                    val frogProxy = FrogProxy.createFrogProxy()
                    // Installed competitor names are joined with commas, so results a and b give
                    // "a,b"; with no results the string is blank and the competitors extra is left
                    // off.
                    val competitors = CompetitorUtils.getInstalledCompetitors()
                        .joinToString(",")
                    if (competitors.isNotBlank()) {
                        frogProxy.extra("competitors", competitors)
                    }
                    frogProxy.logEvent("active")

                    // The same proxy is reused for the second event, adding the
                    // notification-permission flag before logging notificationPermission.
                    frogProxy
                        .extra("permission", NotificationHelper.isNotificationEnabled(LeoApplication.getInstance()))
                        .logEvent("notificationPermission")
                } catch (e: Throwable) {
                    ApeLog.error("logEventActive failed", e)
                }

                // onRelease unregisters this same receiver, so onInit and onRelease are meant to
                // be called as a pair.
                LeoRuntime.getInstance().screenActionReceiver.register(LeoApplication.getInstance())
            }

            override fun onRelease() {
                // Logs the inactive event through Statistics rather than FrogProxy, then undoes
                // the receiver registration from onInit.
                Statistics.getInstance().onMessages("event", "inactive")
                LeoRuntime.getInstance().screenActionReceiver.unregister(LeoApplication.getInstance())
            }

            /**
             * A new proxy is created on each read of frogLogger.
             */
            override val frogLogger: IFrogLogger
                get() = FrogProxy.createFrogProxy()

            override fun shouldIntercept(activity: BaseActivity): Boolean {
                // Returns true for every BaseActivity except the four router, onboarding and
                // task-front activity types listed.
                return activity !is RouterActivity
                         && activity !is OnboardingActivity
                         && activity !is BringTaskFrontActivity
                        && activity !is SchemeRouterActivity
            }

            override fun configureLayout(activity: BaseActivity, broadcastConfig: BroadcastManager): BroadcastManager {
                // Returns the given BroadcastManager unchanged.
                return broadcastConfig
            }

            override fun handleIntent(activity: BaseActivity, intent: Intent) {
                // 空实现
            }
        }
        
        /**
         * 用户信息提供者实现
         */
        class UserProvider : UserInfoProvider {
            override fun getToken(): String? {
                // The avatar id serves as the token, and getAvatar and isVip build on the same
                // value.
                return UserManager.getInstance().avatarId
            }

            override fun getPhone(): String? {
                return PrefStore.getInstance().currentUserPhone
            }

            override fun onActivityAttached(activity: Activity?) {
                activity?.let {
                    // Attaching a non-null activity jumps to the login scheme, the same string
                    // LoginSchemeProvider returns as its title; a null activity does nothing.
                    JumpUtils.jump(it, "native://eagle/login")
                }
            }

            override fun getNickname(): String {
                return UserManager.getInstance().getNickNameOrDefault("")
            }

            override fun getUserState(): Int {
                return LeoRuntime.getInstance().userId
            }

            override fun getUserId(): Int {
                return LeoRuntime.getInstance().userId
            }

            override fun isVip(): Boolean {
                return UserManager.getInstance().hasAvatarId()
            }

            override fun isTeacher(): Boolean {
                return false
            }

            override fun getAvatar(): String? {
                val avatarId = getToken()
                // A null or blank avatar id yields an empty string instead of a URL; any other id
                // is turned into a thumbnail URL by ServerConfig.
                if (avatarId.isNullOrBlank()) return ""
                return ServerConfig.getDefaultThumbnailUrl(avatarId)
            }

            override fun getRole(): Int {
                return UserManager.getInstance().user.grade
            }

            override fun getCity(): String {
                return UserManager.getInstance().schoolId
            }

            override fun getSchool(): String? {
                return ""
            }

            override fun getUserType(): UserType? {
                // Role 1 maps to PARENT and 2 to TEACHER; every other value, including 0 and
                // negatives, falls through to STUDENT.
                return when (UserManager.getInstance().role) {
                    1 -> UserType.PARENT
                    2 -> UserType.TEACHER
                    else -> UserType.STUDENT
                }
            }
        }
        
        /**
         * JS 桥接配置
         */
        class JsBridgeConfig : UrlHandler {
            override fun getSchemes(): List<String> {
                return emptyList()
            }

            override fun handleData(jsonObject: JSONObject) {
                // 空实现
            }
        }
        
        /**
         * API 踢出检查
         */
        class ApiKickOutCheck : ErrorReporter {
            /**
             * Returns a one-element array. When the user has an avatar id and isKsPersistent is
             * set, a kick-out dialog broadcast is sent and the element stays null; otherwise it
             * holds the result of waitForLoginResult, which may itself be null.
             */
            override fun resolveFlags(api: ReadyListener): Array<Boolean> {
                val resultHolder = arrayOfNulls<Boolean>(1)
                val userManager = UserManager.getInstance()
                
                if (userManager.hasAvatarId() && LeoRuntime.getInstance().isKsPersistent) {
                    // The broadcast goes through LocalBroadcastManager, so only receivers
                    // registered with it in this process get the action.
                    LocalBroadcastManager.getInstance(LeoApplication.getInstance())
                        .sendBroadcast(Intent("solar.commonshow.kick.out.dialog"))
                } else {
                    resultHolder[0] = waitForLoginResult(api)
                }
                @Suppress("UNCHECKED_CAST")
                return resultHolder as Array<Boolean>
            }

            // 阻塞等待注册结果，直到有结果或 api 就绪
            private fun waitForLoginResult(api: ReadyListener): Boolean? {
                // Stays null until the registration callback fires: onStart sets false and
                // onSuccess sets true.
                val result = AtomicReference<Boolean?>(null)
                RegisterLogic.getInstance().addCallback(object : RegisterLogic.RegisterCallback() {
                    override fun onStart() {
                        result.set(false)
                    }

                    override fun onSuccess(data: Any?) {
                        result.set(true)
                    }
                })

                // Blocks the calling thread, sleeping 10 ms per turn, until api reports ready or
                // any callback value is set; if readiness comes first, null is returned. Because
                // only the first observed value counts, if onStart fires and onSuccess follows 5
                // ms later, the loop may already have seen false and return it.
                do {
                    if (api.isReady || result.get() != null) {
                        break
                    }
                    SystemClock.sleep(10)
                } while (true)

                return result.get()
            }

            override fun reportError(e: Throwable, apiName: String) {
                // 空实现
            }
        }
        
        /**
         * 默认生命周期回调
         */
        class DefaultLifecycleCallback : PreviewTag
        
        /**
         * Frog 日志配置
         */
        class FrogConfig : FrogLoggable {
            override fun flush() {
                FrogManager.flush()
            }

            override fun logHeader(header: Header) {
                // The user id from AppDataSource prefs goes onto each header, and logEntry
                // likewise puts the current PrefStore phone onto each entry; in both the extra is
                // added before delegating to the interface default through super.
                val userId = AppDataSource.getInstance().prefs.userId
                header.putExtra("leoUserId", userId)
                super.logHeader(header)
            }

            override fun logEntry(entry: Entry) {
                val phone = PrefStore.getInstance().currentUserPhone
                entry.putExtra("phone", phone)
                super.logEntry(entry)
            }

            override fun getLogger(): Limiter {
                // A new throttle is returned per getLogger call, and getCount reads the flag each
                // time it runs, giving 20 while the feature is enabled and 100 otherwise.
                return object : FrogThrottle() {
                    override fun getCount(): Int {
                        return if (LeoRuntime.getInstance().isFeatureEnabled) 20 else 100
                    }
                }
            }
        }
        
        /**
         * 状态栏提供者
         */
        class StatusBarConfigProvider : ConfigProvider {
            override fun getVersion(): Int {
                return -1
            }

            override fun getInfo(): com.vallenix.android.solar.common.base.StatusBarProvider {
                // A new StatusBarStyle is built on each getInfo call, and its getters read the
                // eye-shield switch on every call, so a toggle shows up at the next query.
                return StatusBarStyle()
            }

            class StatusBarStyle : com.vallenix.android.solar.common.base.StatusBarProvider {
                override fun getStatusBarColor(): Int {
                    // Color and mode follow the same switch: on gives the nonzero constant color
                    // with LIGHT mode, off gives 0 with NOTHING.
                    return if (PrefStore.getInstance().isEyeShieldSwitchOn) {
                        0x4D775110
                    } else {
                        0x00000000
                    }
                }

                override fun getStatusBarMode(): StatusBarMode {
                    return if (PrefStore.getInstance().isEyeShieldSwitchOn) {
                        StatusBarMode.LIGHT
                    } else {
                        StatusBarMode.NOTHING
                    }
                }
            }
        }
        
        /**
         * 登录页 scheme 提供者
         */
        class LoginSchemeProvider : Titled {
            override fun getTitle(): String {
                // Returns the login scheme string rather than display text; it matches the jump
                // target used in UserProvider.onActivityAttached.
                return "native://eagle/login"
            }
        }
    }
}
