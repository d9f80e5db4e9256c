/*
 * Shows a plain text row whose look comes entirely from its TextItemData. The holder wraps a
 * TextView built in code instead of an inflated layout, and bind copies the text, size, color,
 * gravity and padding onto it.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.solar.common.multitype.ItemProvider

class TextItemProvider : ItemProvider<TextItemData, TextItemProvider.TextItemHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextItemHolder {
        return TextItemHolder(TextView(parent.context))
    }

    override fun bind(
        holder: TextItemHolder,
        data: TextItemData,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        (holder.itemView as TextView).apply {
            text = data.text
            // data.unit is passed as the unit argument of TextView.setTextSize, so size is read in
            // that unit, such as sp or px.
            setTextSize(data.unit, data.size)
            setTextColor(data.color)
            gravity = data.gravity
            setPadding(data.rect.left, data.rect.top, data.rect.right, data.rect.bottom)
        }
    }

    inner class TextItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
