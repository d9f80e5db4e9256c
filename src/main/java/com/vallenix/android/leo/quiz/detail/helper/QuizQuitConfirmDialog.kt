/*
 * Quit confirmation dialog built on ButtonStyleDialogFragment. It supplies the message and button
 * labels from string resources plus a transparent theme. It reports the choice through a single
 * callback: true for the positive button, false for the negative. Only the last setListener call
 * is kept.
 */
package com.vallenix.android.leo.quiz.detail.helper

import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import java.util.HashMap

class QuizQuitConfirmDialog : ButtonStyleDialogFragment() {
    /**
     * The empty default means clicks before setListener do nothing, with no null check needed.
     */
    private var listener: (Boolean) -> Unit = {}

    override fun getMessage(): CharSequence = ResourceUtils.getString(R.string.quiz_quit_confirm_msg)

    override fun getNegativeText(): CharSequence = ResourceUtils.getString(R.string.quiz_quit_confirm_negative_btn)

    override fun getPositiveText(): CharSequence = ResourceUtils.getString(R.string.quiz_quit_confirm_positive_btn)

    /**
     * The base click handling runs before the listener is told.
     */
    override fun onPositiveClicked() {
        super.onPositiveClicked()
        listener(true)
    }

    override fun onNegativeClicked() {
        super.onNegativeClicked()
        listener(false)
    }

    fun setListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_Transparent
    }

    /**
     * Map cleared after the base class's view teardown in onDestroyView.
     */
    private var viewCache: HashMap<*, *>? = null

    private fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
