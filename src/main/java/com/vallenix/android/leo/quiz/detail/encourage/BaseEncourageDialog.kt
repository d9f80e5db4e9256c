/*
 * Base dialog fragment for end-of-quiz encouragement popups. createArguments packs an Encourage
 * and a star count, and onCreate reads them back, closing the fragment at once when no Encourage
 * arrives. createDialog inflates the subclass layout into a non-cancelable dialog. onDialogCreated
 * then starts a 3-second auto-dismiss when the Encourage has no confirm button, and onDestroyView
 * cancels that timer. Subclasses fill their views after calling super, report clicks as path
 * strings through the click callback, and may call stylePairButtons to add a share button.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.vallenix.android.leo.quiz.share.QuizShareDialog
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.base.BaseActivity
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

abstract class BaseEncourageDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun createArguments(encourage: Encourage, starCount: Int): Bundle = Bundle().apply {
            putSerializable("quiz_encourage_config", encourage)
            putInt("star_count", starCount)
        }
    }

    /**
     * Assigned only in onCreate, after the null check has passed.
     */
    protected lateinit var encourage: Encourage
        private set

    /**
     * -1 stands for "no star count supplied"; subclasses map it to no star image.
     */
    private var starCount: Int = -1
    protected fun getStarCount(): Int = starCount

    private var clickCallback: ((String) -> Unit)? = null
    protected fun getClickCallback(): ((String) -> Unit)? = clickCallback

    /**
     * Holds the delayed auto-dismiss so onDestroyView can cancel it before it fires on a destroyed
     * view.
     */
    private val handler = Handler()
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null both for a missing key and for a value of another type, and
        // both paths dismiss.
        val encourage = arguments?.getSerializable("quiz_encourage_config") as? Encourage
        if (encourage == null) {
            dismissAllowingStateLoss()
            return
        }
        starCount = arguments?.getInt("star_count", -1) ?: -1
        this.encourage = encourage
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val context = activity as Context
        return Dialog(context, R.style.Theme_Dialog).apply {
            DeviceUtils.makeWindowStatusBarTransparent(window)
            setContentView(LayoutInflater.from(activity).inflate(getLayoutId(), null))
            // Back presses and outside taps cannot close it, so only a button or the auto-dismiss
            // timer ends it.
            setCancelable(false)
        }
    }

    override fun onDialogCreated(dialog: Dialog) {
        super.onDialogCreated(dialog)
        // Dialogs without a confirm button close themselves after a short delay
        if (!encourage.showConfirm) {
            // Posted only when there is no confirm button, so a user is never left on a popup they
            // cannot close.
            handler.postDelayed(dismissRunnable, 3000L)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Passing null removes every pending post on this handler, including dismissRunnable.
        handler.removeCallbacksAndMessages(null)
    }

    fun setClickCallback(delegate: (String) -> Unit) {
        clickCallback = delegate
    }

    private var dismissListener: DialogInterface.OnDismissListener? = null

    // Kept here and called from onDismiss: DialogFragment clears the dialog's own dismiss listener
    // before it dismisses the dialog.
    fun setDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * A smaller priority value ranks higher, and equal priorities return false, so a tie never
     * displaces the current dialog.
     */
    fun hasHigherPriorityThan(other: Encourage): Boolean = encourage.priority < other.priority

    /**
     * [shareBtn] 和 [continueBtn] 的样式设置
     */
    protected fun stylePairButtons(shareBtn: View, continueBtn: TextView) {
        shareBtn.visibility = View.VISIBLE
        shareBtn.setOnClickListener {
            clickCallback?.invoke("/click/ExerciseFinish/ShareClick")
            // Disabling the button keeps repeated taps from stacking several share dialogs.
            shareBtn.isEnabled = false
            (activity as BaseActivity).contextDelegate
                .showDialog(QuizShareDialog::class.java)
                ?.setOnDismissAfterShare {
                    // This popup closes only through the share dialog's after-share hook, not as
                    // soon as sharing opens.
                    dismissAllowingStateLoss()
                }
        }

        continueBtn.apply {
            background = ResourceUtils.getDrawable(R.drawable.shape_light_blue_btn_bg)
            setTextColor(ResourceUtils.getColor(R.color.quiz_dialog_negative_text))
            // Reassigning layoutParams, rather than only changing width, makes the view lay out
            // again at the pair-button width.
            layoutParams = layoutParams.apply {
                width = ResourceUtils.getDimensionPixelSize(R.dimen.quiz_encourage_dialog_pair_btn_width)
            }
        }
    }
}
