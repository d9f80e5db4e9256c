/*
 * Dismisses the guide overlay on click, taking the item and hide callback from the given
 * GuideLayoutChangeListener.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.View
import com.vallenix.android.leo.ui.GuideLayout

internal class GuideDismissListener(
    private val layout: GuideLayout,
    private val listener: GuideLayoutChangeListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.oralQuestionItem.animation?.stop()
        layout.visibility = View.GONE
        listener.onHide()
    }
}
