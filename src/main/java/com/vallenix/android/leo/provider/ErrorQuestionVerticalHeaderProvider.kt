/*
 * Connects ErrorQuestionVerticalHeader items to list rows. createViewHolder inflates the header
 * layout and wraps it in a holder, and bind copies the item's text into that holder's cached
 * TextView. Position and the selected and placeholder flags are ignored.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.ViewGroup

import com.vallenix.android.solar.common.multitype.ItemProvider
import com.odaclass.mathcheck.R

class ErrorQuestionVerticalHeaderProvider :
    ItemProvider<ErrorQuestionVerticalHeader, ErrorQuestionVerticalHeaderHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ErrorQuestionVerticalHeaderHolder {
        // attachToRoot is false, so the list attaches the row to parent rather than inflate doing
        // it.
        val view = inflater.inflate(R.layout.view_item_vertical_error_header, parent, false)
        return ErrorQuestionVerticalHeaderHolder(view)
    }

    override fun bind(
        holder: ErrorQuestionVerticalHeaderHolder,
        itemData: ErrorQuestionVerticalHeader,
        position: Int,
        isSelected: Boolean,
        isPlaceHolder: Boolean
    ) {
        holder.textHeader.text = itemData.text
    }
}
