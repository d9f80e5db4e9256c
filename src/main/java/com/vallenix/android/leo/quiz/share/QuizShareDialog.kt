/*
 * Dialog that shows the user's nickname and avatar over a quiz result card and shares a rendered
 * image of that card. Building the view stores it in dialogView, where createShareView later finds
 * the content container, and schedules an automatic render-and-share two seconds later. Tapping
 * share cancels that pending run and shares at once with extra callbacks. onShareImage sets the
 * shared flag, which gates the dismiss callback.
 */
package com.vallenix.android.leo.quiz.share

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vallenix.android.leo.fragment.dialog.FrogDialog
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.ShareUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class QuizShareDialog : FrogDialog() {

    /**
     * Bound to the looper of the thread that constructs the dialog; it runs the delayed
     * auto-share.
     */
    private val handler = Handler()
    /**
     * Passes empty lambdas where the click path registers and unregisters share handling and shows
     * a failure toast.
     */
    private val delayedShareRunnable = Runnable { renderAndShare(this::onShareImage, {}, {}, {}) }

    /**
     * Set on the first share and never reset.
     */
    private var shared = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        FrogLogBuilder.newInstance().logUrl("/event/PhotoCheckResult/PreviewDisplay")
        // activity!! throws if the fragment is not attached.
        val dialog = Dialog(activity!!, themeResId)
        val shareView = refreshShareView()
        if (isFullScreen) {
            DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        }
        dialog.setCancelable(isDialogCancelable)
        dialog.setContentView(shareView)
        setOnDismissAfterShare(this::createFrogLogger)
        return dialog
    }

    private var dialogView: View? = null

    /**
     * Each call inflates a new view, replaces dialogView and posts the runnable again.
     */
    override fun refreshShareView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.quiz_share_dialog, null)
        dialogView = view
        val topContainer: ConstraintLayout = view.findViewById(R.id.topContainer)
        val layoutParams = topContainer.layoutParams
        val marginParams = layoutParams as ViewGroup.MarginLayoutParams
        // Adds the status bar height to the existing top margin, so the header stays clear of a
        // transparent status bar.
        marginParams.topMargin += ScreenUtils.getStatusBarHeight(activity)
        topContainer.layoutParams = marginParams
        view.findViewById<TextView>(R.id.userNameView).text =
            UserHelper.getInstance().getNickNameOrDefault(
                ResourceUtils.getString(R.string.my_baby)
            )
        UserHelper.getInstance().loadAvatar(
            context,
            view.findViewById<ImageView>(R.id.avatarIcon),
            R.mipmap.icon_me_avatar_default
        )
        view.findViewById<FrameLayout>(R.id.shareBtn).setOnClickListener(ShareClickListener())
        handler.postDelayed(this.delayedShareRunnable, 2000L)
        return view
    }

    /**
     * The cast throws when dialogView is null or has no content container.
     */
    override fun createShareView(): View = dialogView?.findViewById<View>(R.id.content_container) as View

    override fun shouldCacheShareView() = false

    override val localCacheName: String get() = "quiz_share_img"

    override val frogPageName: String get() = ""

    override fun showTitleDivider() = false

    override val closeButtonText: CharSequence? get() = null

    private inner class ShareClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            FrogLogBuilder.newInstance()
                .logUrl("/click/PhotoCheckResult/Preview/ShareClick")
            // handler.run is Kotlin's scope function, so the block runs immediately;
            // removeCallbacks clears every pending copy of the auto-share.
            handler.run {
                removeCallbacks(delayedShareRunnable)
                renderAndShare(
                    this@QuizShareDialog::onShareImage,
                    { registerShareHandler() },
                    { unregisterShareHandler() },
                    { ToastUtils.showToast(R.string.solar_common_render_share_fail) }
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the pending auto-share so it cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     *
     * @param onDismissAfterShareMethodShow 分享完成(如果执行了分享操作)后，界面消失时的回调。
     */
    fun setOnDismissAfterShare(onDismissAfterShareMethodShow: () -> Unit) {
        // Does nothing when no dialog exists yet; otherwise it replaces any earlier dismiss
        // listener.
        dialog?.setOnDismissListener {
            if (shared) {
                onDismissAfterShareMethodShow.invoke()
            }
        }
    }

    private fun onShareImage(shareImageUrl: String) {
        // Set before sharing starts, so a dismissal during the share already triggers the
        // callback.
        shared = true
        ShareUtils.share(
            context,
            shareImageUrl,
            ResourceUtils.getString(R.string.share_content)
        )
    }

    companion object
}
