/*
 * Spreads grid columns evenly and adds vertical spacing before every row except the first.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.solarcommon.util.ToastUtils

internal class GridSpacingItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = (view.layoutParams as RecyclerView.LayoutParams).getViewAdapterPosition()
        val space = ToastUtils.dpToPx(8)
        // With space 24 and 3 spans, itemSize is 16 and offsetX is 8, so the left and right insets
        // per column are 0/16, 8/8 and 16/0; every gap is 24 and every item loses 16.
        val itemSize = ((spanCount - 1) * space) / spanCount
        val offsetX = space - itemSize
        var offsetY = ToastUtils.dpToPx(12)
        offsetY = if (position / spanCount > 0) offsetY else 0
        val pos = position % spanCount
        outRect.set(pos * offsetX, offsetY, (spanCount - pos - 1) * offsetX, 0)
    }
}
