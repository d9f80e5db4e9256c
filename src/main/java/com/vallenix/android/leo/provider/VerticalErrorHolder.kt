/*
 * View holder that finds formula_view once, as a VerticalGridLayout of VerticalResultView cells
 * over VerticalGridData, for VerticalErrorProvider to fill.
 */
package com.vallenix.android.leo.provider

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.leo.ui.VerticalGridLayout
import com.odaclass.mathcheck.R

class VerticalErrorHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val formulaView = itemView.findViewById<VerticalGridLayout<VerticalResultView, VerticalGridData>>(R.id.formula_view)
}
