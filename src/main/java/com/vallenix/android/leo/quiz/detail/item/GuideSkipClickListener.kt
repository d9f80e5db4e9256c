/*
 * Click handler that hides a formula item's guide layout and then runs the supplied action, in
 * that order.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.View
import android.view.ViewStub
import com.vallenix.android.leo.ui.GuideLayout

internal class GuideSkipClickListener(
    private val layout: GuideLayout,
    private val holder: QuizFormulaItemViewHolder,
    private val stub: ViewStub,
    private val action: () -> Unit,
): View.OnClickListener {
    override fun onClick(v: View?) {
        layout.visibility = View.GONE
        action()
    }
}
