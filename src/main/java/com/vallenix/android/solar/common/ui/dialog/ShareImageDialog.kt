/*
 * Renders a subclass-supplied view into a bitmap in the background, stores it in the app cache
 * store under localCacheName, and then shares that file. onCreate sets the cache name,
 * createDialog builds the themed dialog and logger, and onDialogCreated fills the title, close
 * button, dividers, render container and bottom stub. Sharing starts either from renderAndShare,
 * driven by the subclass's callbacks, or from a ShareChannelClickListener, which shows a loading
 * dialog and hands the cached file to a resolved target activity. Both paths share renderTask, so
 * only one render runs at a time, and both reuse the cached image when local caching is enabled.
 * The ShareView that gets rendered comes from resolveShareView, which uses the cached shareView
 * when caching is on.
 */
package com.vallenix.android.solar.common.ui.dialog

import android.app.Dialog
import android.content.pm.ResolveInfo
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.cache.AppDataSource
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.dialog.ShareResolveInfoHelper.buildShareResInfos
import com.vallenix.android.solar.common.util.ShareHelper
import com.vallenix.android.solar.common.util.StatusBarUtils
import com.vallenix.android.solar.common.util.ViewScreenshot
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.annotation.ViewId
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import java.lang.ref.WeakReference

/**
 * 先将视图渲染成图片，再执行分享操作的对话框。
 * 提供标题、分割线、关闭按钮以及一个底部自定义容器。
 * 底部容器如何操作请参看方法 [onBottomContainerReady]，
 * 中间的内容通过重写方法 [createShareView] 提供。
 */
abstract class ShareImageDialog : BaseDialogFragment() {
    /**
     * 顶部标题
     */
    @ViewId(name = "text_title")
    private lateinit var titleText: TextView

    /**
     * 顶部分割线
     */
    @ViewId(name = "divider_title")
    private lateinit var titleDivider: View

    /**
     * 底部关闭
     */
    @ViewId(name = "text_close")
    private lateinit var closeText: TextView

    /**
     * 关闭按钮分割线
     */
    @ViewId(name = "divider_close")
    private lateinit var closeDivider: View

    /**
     * 分享渲染视图容器，由 [createShareView] 提供的视图添加到此处
     */
    @ViewId(name = "container_render_view")
    private lateinit var renderViewContainer: ViewGroup

    /**
     * 自定义底部容器
     */
    @ViewId(name = "custom_bottom_container_stub")
    private lateinit var bottomContainer: ViewStub

    /**
     * 渲染分享图片的异步任务
     */
    private var renderTask: RenderShareImageTask? = null

    // 缓存的分享视图
    private var shareView: View? = null

    /**
     * 创建分享视图，渲染分享图片时会调用该方法
     */
    abstract fun createShareView(): View
    /**
     * Called once, in createDialog; a null result turns off every click log, because each call
     * goes through frogLogger?.
     */
    abstract fun createFrogLogger(): IFrogLogger?

    /**
     * 是否缓存分享视图，不缓存时每次渲染前都重新创建
     *
     * @return 默认为true
     */
    open fun shouldCacheShareView(): Boolean {
        return true
    }

    /**
     * 本地缓存分享的图片的key
     *
     * @return 默认 render_share_image
     */
    open val localCacheName: String
        get() = "render_share_image"

    /**
     * 关闭按钮文案
     *
     * @return R.string.solar_common_render_share_dlg_close
     */
    open val closeButtonText: CharSequence?
        get() = ResourceUtils.getString(R.string.solar_common_render_share_dlg_close)

    /**
     * 标题，为空不显示
     *
     * @return 默认为空
     */
    open val dialogTitle: CharSequence?
        get() = null

    /**
     * 展示顶部分割线
     *
     * @return 默认为true
     */
    open fun showTitleDivider(): Boolean {
        return true
    }

    /**
     * 展示底部分割线
     *
     * @return 默认为true
     */
    open fun showCloseDivider(): Boolean {
        return true
    }

    /**
     * 背景色
     *
     * @return 默认为#99000000
     */
    open val backgroundColor: Int
        get() = 0x99000000.toInt()

    /**
     * 分享之后是否自动消失
     *
     * @return 默认为true消失
     */
    open fun shouldDismissAfterShare(): Boolean {
        return true
    }

    /**
     * 是否优先使用本地磁盘上已缓存的图片
     *
     * @return 默认为true
     */
    open val isLocalCacheEnabled: Boolean
        get() = true

    /**
     * 布局文件
     */
    open val contentLayoutId: Int
        get() = R.layout.solar_common_dialog_share_image

    /**
     * 是否全屏显示
     *
     * @return 默认为true
     */
    open val isFullScreen: Boolean
        get() = true

    /**
     * Dialog 主题
     */
    open val themeResId: Int
        get() = R.style.Theme_Dialog

    /**
     * 底部容器初始化
     *
     * @param bottom
     */
    open fun onBottomContainerReady(bottom: ViewStub) {}
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs on every create, including a restore, before the cache store is used with
        // localCacheName as its key.
        AppDataSource.getInstance().cacheStore.setLocalName(localCacheName)
        // 从保存的状态恢复时直接关闭对话框
        if (bundle != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun createDialog(bundle: Bundle?): Dialog {
        val dialog = Dialog(activity, themeResId)
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(contentLayoutId, null)
        if (isFullScreen) {
            StatusBarUtils.applyFullScreen(dialog.window)
        }
        contentView.setBackgroundColor(backgroundColor)
        dialog.setCancelable(isDialogCancelable)
        dialog.setContentView(contentView)
        // The logger exists only after the dialog is built; any logging before this point is
        // silently skipped.
        frogLogger = createFrogLogger()
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        // This always creates a new view and overwrites shareView, so with caching on the view
        // shown on screen is the same one that resolveShareView later renders.
        val shareView = refreshShareView()
        val title = dialogTitle
        // Only null hides the title; any non-null text, even an empty one, keeps the view visible.
        if (title != null) {
            titleText.text = title
        } else {
            titleText.visibility = View.GONE
        }
        val closeLabel = closeButtonText
        if (closeLabel != null) {
            closeText.text = closeLabel
            // Logs the cancel, notifies cancelCallback if one is set, and only then dismisses.
            closeText.setOnClickListener {
                frogLogger?.logClick(frogPageName,"cancel")
                cancelCallback?.onCancelClicked()
                dismissAllowingStateLoss()
            }
        } else {
            closeText.visibility = View.GONE
        }
        titleDivider.visibility = if (showTitleDivider()) View.VISIBLE else View.GONE
        closeDivider.visibility = if (showCloseDivider()) View.VISIBLE else View.GONE
        renderViewContainer.addView(shareView, createLayoutParams())
        // Called last, after every other view is set up, so the subclass can inflate the stub
        // knowing the rest of the layout is ready.
        onBottomContainerReady(bottomContainer)
    }

    /**
     * 根据策略选择是否重新加载ShareView
     */
    private fun resolveShareView(): View {
        // With caching on, every render reuses one instance; with it off, each render captures a
        // newly created view that was never added to renderViewContainer.
        return if (shouldCacheShareView()) {
            if (shareView == null) {
                shareView = createShareView()
            }
            shareView!!
        } else {
            createShareView()
        }
    }

    abstract val frogPageName: String

    var cancelCallback: CancelCallback? = null

    override fun onDestroy() {
        // 销毁时取消异步任务
        if (renderTask != null && !renderTask!!.isCancelled) {
            // Cancelling with interrupt means onPostExecute does not run; onCancelled hides the
            // loading UI, and neither the finish callback nor the error callback fires.
            renderTask!!.cancel(true)
        }
        super.onDestroy()
    }

    /**
     * 向指定 channel 分享数据
     *
     * @param channel 分享目标 Activity 的名称
     * @param action 分享操作的实现
     */
    private fun shareToChannel(channel: String, action: (FbActivity, ResolveInfo) -> Unit) {
        if (activity != null) {
            val activity = activity as FbActivity
            if (!activity.contextDelegate.isFinished) {
                // Keys in shareInfoMap are ResolveInfo.activityInfo.name, so channel must match
                // the target activity's class name exactly.
                val shareResolveInfo = shareInfoMap[channel]
                if (shareResolveInfo != null) {
                    action(activity,shareResolveInfo)
                    // Dismissal happens only after a successful hand-off; a missing channel shows
                    // a toast and leaves the dialog open.
                    if (shouldDismissAfterShare()) {
                        dismissAllowingStateLoss()
                    }
                } else {
                    ToastUtils.showToast(getChannelErrorMessage(channel))
                }
            }
        }
        // This click is logged on every call, even when the activity is gone or finished and
        // nothing was shared.
        frogLogger?.logClick(frogPageName,getChannelLogTag(channel))
    }

    /**
     * Casts without a check, so it throws if the host is not an FbActivity; unregisterShareHandler
     * uses a safe cast and simply does nothing instead.
     */
    open fun registerShareHandler() {
        (activity as FbActivity).contextDelegate.showDialog(ShareHelper.LoadingDialog::class.java)
    }

    open fun unregisterShareHandler() {
        (activity as? FbActivity)?.contextDelegate?.dismissDialog(ShareHelper.LoadingDialog::class.java)
    }

    open fun createLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    open fun refreshShareView(): View {
        shareView = createShareView()
        return shareView!!
    }

    /**
     * Shares the cached image straight away when allowed; otherwise it renders first. For example,
     * the first call with no cached file creates a task that calls showLoading, captures the view,
     * calls hideLoading and then onShareImage with the file path. A second call while that task
     * runs returns without any callback.
     */
    protected fun renderAndShare(
        onShareImage: (path: String) -> Unit,
        showLoading: () -> Unit,
        hideLoading: () -> Unit,
        onError: () -> Unit
    ) {
        val cache = AppDataSource.getInstance().cacheStore
        val localName = localCacheName
        if (isLocalCacheEnabled && cache.exists(localName)) {
            // 本地已有图片
            val path = cache.urlToFile(localName).absolutePath
            onShareImage(path)
        } else {
            // A task counts as busy while it is PENDING or RUNNING. A PENDING task is executed
            // with the callbacks it was built with, not with the ones passed to this call.
            if (renderTask != null && renderTask?.status != AsyncTask.Status.FINISHED) {
                // 如果之前的任务还在进行(未执行、正在执行)
                if (renderTask?.status == AsyncTask.Status.PENDING) {
                    // 等待的任务重新执行一次
                    renderTask!!.execute()
                }
                return
            }
            // The path is looked up again from the same key once the task has finished, because
            // the task itself only writes the bitmap.
            renderTask = RenderShareImageTask(resolveShareView(), localName, showLoading = showLoading,
                hideLoading = hideLoading, onError = onError, onTaskFinish = {
                    val file = cache.urlToFile(localName)
                    onShareImage(file.absolutePath)
                })
            renderTask!!.execute()
        }
    }

    /**
     * 自定义频道的日志点击标记
     */
    open fun getChannelLogTag(channel: String): String {
        return ""
    }

    /**
     * 无法分享到该 channel 时的提示文案
     */
    open fun getChannelErrorMessage(channel: String): String {
        return ""
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private var viewCache: HashMap<*, *>? = null

    /**
     * 点击关闭按钮时的回调
     */
    interface CancelCallback {
        fun onCancelClicked()
    }

    /**
     * Follows the same cache-or-render flow as renderAndShare, but with the activity's loading
     * dialog and a failure toast. A click during an unfinished render is dropped rather than
     * queued.
     */
    class ShareChannelClickListener internal constructor(
        private val dialog: ShareImageDialog, private val channel: String,
        private val action: (FbActivity, ResolveInfo) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (dialog.isLocalCacheEnabled
                && AppDataSource.getInstance().cacheStore.exists(dialog.localCacheName)) {
                dialog.shareToChannel(channel, action)
            } else {
                if (dialog.renderTask != null && dialog.renderTask?.status != AsyncTask.Status.FINISHED) {
                    return
                }
                dialog.renderTask = RenderShareImageTask(
                    dialog.resolveShareView(), dialog.localCacheName,
                    showLoading = { dialog.registerShareHandler() },
                    hideLoading = { dialog.unregisterShareHandler() },
                    onError = { shareFail() },
                    onTaskFinish = { dialog.shareToChannel(channel, action) })
                dialog.renderTask!!.execute()
            }
        }

        private fun shareFail() {
            ToastUtils.showToast(R.string.solar_common_render_share_fail)
        }
    }

    class RenderShareImageTask(
        view: View,
        private val name: String,
        private val showLoading: () -> Unit,
        private val hideLoading: () -> Unit,
        private val onError: () -> Unit,
        private val onTaskFinish: () -> Unit
    ) : AsyncTask<Void, Void, Boolean>() {
        /**
         * Held weakly so the task does not keep the view alive. If the view has already been
         * collected, get()!! throws inside the try block and the task reports false, which leads
         * to onError.
         */
        private val viewRef: WeakReference<View>

        override fun onPreExecute() {
            super.onPreExecute()
            showLoading()
        }

        override fun doInBackground(vararg params: Void): Boolean? {
            try {
                val bitmap = ViewScreenshot.capture(viewRef.get()!!)
                val dataSource = AppDataSource.getInstance()
                // The bitmap is recycled as soon as put returns, so the cache store must be done
                // with it by then.
                dataSource.cacheStore.put(name, bitmap)
                bitmap.recycle()
            } catch (e: Exception) {
                ApeLog.error(this, Log.getStackTraceString(e))
                return false
            }
            return true
        }

        override fun onPostExecute(result: Boolean) {
            super.onPostExecute(result)
            // The loading UI is hidden before the result callback, whether the render succeeded or
            // failed.
            hideLoading()
            if (result) {
                onTaskFinish()
            } else {
                onError()
            }
        }

        override fun onCancelled() {
            super.onCancelled()
            // Only the loading UI is cleaned up on cancel, and no result callback runs.
            hideLoading()
        }

        init {
            viewRef = WeakReference(view)
        }
    }

    /**
     * Stays null until createDialog assigns it from createFrogLogger.
     */
    protected var frogLogger: IFrogLogger? = null
    /**
     * Built lazily on the first shareToChannel call. When two ResolveInfo entries share an
     * activity name, the later one replaces the earlier one.
     */
    private val shareInfoMap by lazy {
        val list = buildShareResInfos()
        val map = HashMap<String, ResolveInfo>()
        for (resolveInfo in list) {
            map[resolveInfo.activityInfo.name] = resolveInfo
        }
        return@lazy map
    }
}
