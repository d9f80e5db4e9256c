/*
 * Leaves a 1-pixel top gap above every item except adapter position 0, so the RecyclerView
 * background shows between rows.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class TopSpacingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = (view.layoutParams as RecyclerView.LayoutParams).getViewAdapterPosition()
        outRect.set(0, if (pos == 0) 0 else 1, 0, 0)
    }
}
