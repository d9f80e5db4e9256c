/*
 * Turns each VerticalErrorVO into a list row that shows its question as a grid of
 * VerticalResultView cells. bind gives the row's VerticalGridLayout a new adapter and then feeds
 * it the cell data converted from the item's missionData. The adapter builds cells with the row's
 * context, shifts each cell up and left, and gives each bound cell the grey answer background.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.gridlayout.widget.GridLayout

import com.vallenix.android.leo.data.VerticalErrorVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.leo.ui.VerticalGridLayout
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class VerticalErrorProvider :
    ItemProvider<VerticalErrorVO, VerticalErrorHolder>() {
    val answerBg = R.drawable.shape_vertical_exercise_error_answer_bg_grey

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VerticalErrorHolder {
        val view = inflater.inflate(R.layout.view_item_vertical_error, parent, false)
        return VerticalErrorHolder(view)
    }

    override fun bind(
        holder: VerticalErrorHolder,
        itemData: VerticalErrorVO,
        position: Int,
        isSelected: Boolean,
        isPlaceHolder: Boolean
    ) {
        holder.formulaView.adapter = object : VerticalGridLayout.Adapter<VerticalResultView, VerticalGridData>() {
            override fun applyLayoutParams(
                grid: VerticalResultView,
                lp: GridLayout.LayoutParams,
                data: VerticalQuestionVO,
                row: Int,
                column: Int
            ) {
                // Negative margins pull each cell left and up, so neighbours overlap; if margin is
                // 3, a cell starts 3 pixels inside its left and upper neighbours.
                lp.leftMargin = -margin
                lp.topMargin = -margin
            }

            override fun bindGrid(
                grid: VerticalResultView,
                data: VerticalGridData,
                formula: VerticalQuestionVO,
                row: Int,
                column: Int
            ) {
                // bgAnswer must be set before gridData, because assigning gridData runs refresh,
                // which reads bgAnswer for the text background.
                grid.bgAnswer = answerBg
                grid.gridData = data
            }

            val margin = ToastUtils.dpToPx(1)

            override fun createView(): VerticalResultView {
                return VerticalResultView(holder.itemView.context)
            }

        }
        // missionData must be non-null, since !! throws NullPointerException for null before datas
        // is assigned.
        holder.formulaView.datas = itemData.missionData!!.convertToQuestion()
    }
}
