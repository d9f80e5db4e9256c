/*
 * Shows subclass content in a bottom sheet inside a full-window dialog with a dimmed background.
 * createDialog inflates a shell layout and puts the view from createContentView into
 * bottomUpContainer. onDialogCreated then fades bgView in and slides the container up. dismiss
 * runs the reverse animations and calls the base dismiss only when the slide-out ends; the
 * dismissing flag stops repeat calls from restarting the animations. Back presses are routed to
 * onBackKeyUp, and touches outside the content never close the dialog.
 */
package com.vallenix.android.solar.common.ui.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.util.KeyboardHeightObserver
import com.vallenix.android.solar.common.util.StatusBarUtils
import com.vallenix.android.solarcommon.annotation.ViewId
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment

/**
 * 从底部向上弹出的对话框，能够适配全面屏（点击灰色区域不消失）
 */
abstract class BottomUpDialog : BaseDialogFragment() {
    /**
     * This is read when the fragment is constructed, so appDelegate must already be set or the !!
     * throws.
     */
    private val frogLogger: IFrogLogger = GlobalConfig.appDelegate!!.frogLogger

    /**
     * Bound by the ViewId annotation, not in createDialog; its alpha goes from 0 to 1 on enter and
     * from 1 to 0 on dismiss.
     */
    @ViewId(name = "bg_view")
    lateinit var bgView: View

    /**
     * Assigned in createDialog before the dialog is returned; it holds the subclass view and
     * carries both slide animations.
     */
    lateinit var bottomUpContainer: ViewGroup

    /**
     * 防止多次触发dismiss()而导致动画执行多次的问题
     */
    private var dismissing = false

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(fbActivity, themeResId)
        val dialogView = LayoutInflater.from(fbActivity).inflate(
                R.layout.solar_common_dialog_fragment_bottom_up, null)
        bottomUpContainer = dialogView.findViewById(R.id.bottom_up_container)
        // The real container is passed as parent so the subclass can inflate with matching layout
        // params; the view is then added explicitly.
        val contentView = createContentView(LayoutInflater.from(fbActivity), bottomUpContainer)
        bottomUpContainer.addView(contentView)
        dialog.setContentView(dialogView)
        dialog.setCancelable(isCancelable)
        // Touches on the grey area are ignored, so the dialog closes only through onBackKeyUp,
        // dismiss or dismissImmediately.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnKeyListener { dialog, keyCode, event -> //实体back返回事件需要特殊处理，否则会退出dialog
            var handled = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    onBackKeyUp()
                }
                // Both the down and the up event of back are consumed so the dialog's own back
                // handling never runs; only the up event calls onBackKeyUp, so one press triggers
                // it once.
                handled = true
            }
            handled
        }
        if (isFullScreen) {
            StatusBarUtils.applyFullScreen(dialog.window)
        }
        if (isAdjustResize) {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // The keyboard observer is given the full-screen flag, so it also depends on
            // isFullScreen being final by this point.
            KeyboardHeightObserver.attach(dialogView, isFullScreen)
        }
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)

        bgView.setBackgroundColor(backgroundColor)
        // Runs after createDialog, so bottomUpContainer already holds the content when it starts
        // sliding in.
        startEnterAnimation()
    }

    /**
     * 子类在该方法内创建自己的内容界面
     */
    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup): View

    fun startEnterAnimation() {
        // 灰色背景渐显
        ObjectAnimator.ofFloat(bgView, "alpha", 0f, 1f).setDuration(200).start()
        // 内容滑动进入
        val animation = AnimationUtils.loadAnimation(activity, R.anim.solar_common_dialog_enter_anim)
        bottomUpContainer.startAnimation(animation)
    }

    val themeResId: Int
        get() = R.style.Theme_Dialog_NoAnimation

    /**
     * 返回键事件回调，默认点击返回键会消失.子类可以复写这个方法处理返回键事件
     */
    open fun onBackKeyUp() {
        dismiss()
    }

    /**
     * Starts the exit animations instead of closing at once; the fragment is really dismissed
     * later, from the slide-out listener.
     */
    override fun dismiss() {
        if (dismissing) {
            return
        }
        // The flag is never cleared, so every later call on this instance returns right away, even
        // after the dialog has closed.
        dismissing = true
        // 灰色背景渐变为透明
        ObjectAnimator.ofFloat(bgView, "alpha", 1f, 0f).setDuration(200).start()
        // 内容滑动消失
        val animation = AnimationUtils.loadAnimation(activity, R.anim.solar_common_dialog_out_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The base dismiss runs only here, so the content stays visible until the
                // slide-out has finished.
                dismissImmediately()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        bottomUpContainer.startAnimation(animation)
    }

    /**
     * Skips both exit animations and the dismissing guard; the slide-out listener also uses it to
     * finish a normal dismiss.
     */
    fun dismissImmediately() {
        super.dismiss()
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    private var viewCache: HashMap<*, *>? = null

    /**
     * 对话框背景色
     */
    val backgroundColor: Int
        get() = 0x60000000

    /**
     * 是否全屏显示
     */
    open val isFullScreen: Boolean
        get() = false

    /**
     * 是否应该自动调节窗口
     *
     * @see [WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE]
     */
    open val isAdjustResize: Boolean
        get() = false

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
