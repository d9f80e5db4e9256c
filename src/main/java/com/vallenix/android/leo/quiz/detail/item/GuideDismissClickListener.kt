/*
 * Click handler that hides a guide layout and then calls the action of the
 * GuideLayoutChangeListener it was given.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.View
import com.vallenix.android.leo.ui.GuideLayout

internal class GuideDismissClickListener(
    private val layout: GuideLayout,
    private val listener: GuideLayoutChangeListener,
): View.OnClickListener {
    override fun onClick(v: View?) {
        layout.visibility = View.GONE
        listener.action()
    }
}
