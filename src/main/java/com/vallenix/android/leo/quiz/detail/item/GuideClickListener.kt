/*
 * Click handler for the guide overlay: it stops the item's guide animation, hides the layout and
 * then runs the supplied hide callback.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.View
import android.view.ViewStub
import com.vallenix.android.leo.ui.GuideLayout

internal class GuideClickListener(
    private val layout: GuideLayout,
    private val oralQuestionItem: OralQuestionItem,
    private val stub: ViewStub,
    private val onHide: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        oralQuestionItem.animation?.stop()
        layout.visibility = View.GONE
        onHide()
    }
}
