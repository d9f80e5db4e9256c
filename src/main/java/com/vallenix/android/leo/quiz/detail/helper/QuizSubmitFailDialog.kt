/*
 * Shows a dialog saying a quiz submission failed, with a single positive button and no negative
 * one. A tap on that button runs the base class handling first and then the action the caller
 * stored through setPositiveAction.
 */
package com.vallenix.android.leo.quiz.detail.helper

import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class QuizSubmitFailDialog : ButtonStyleDialogFragment() {

    private var positiveAction: (() -> Unit)? = null

    override fun getPositiveText(): CharSequence {
        return ResourceUtils.getString(R.string.quiz_submit_fail_positive_btn)
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        positiveAction?.invoke()
    }

    /**
     * Set this before the user can tap; if it is never set, the tap runs only the base handling.
     */
    fun setPositiveAction(listener: () -> Unit) {
        positiveAction = listener
    }

    override fun getMessage(): CharSequence? {
        return ResourceUtils.getString(R.string.quiz_submit_fail_msg)
    }

    override fun getNegativeText(): CharSequence? {
        return null
    }

    override fun getThemeResId(): Int {
        return R.style.Theme_Dialog_Transparent
    }
}
