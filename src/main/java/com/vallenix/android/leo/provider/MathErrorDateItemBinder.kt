/*
 * Binds date rows in a multi-type list. createViewHolder inflates the date item layout and
 * DateViewHolder looks up its text view once, and bind copies the item's date string into that
 * view on every bind or rebind.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.leo.data.MathErrorDateVO
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.odaclass.mathcheck.R

class MathErrorDateItemBinder : ItemProvider<MathErrorDateVO, MathErrorDateItemBinder.DateViewHolder>() {

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): DateViewHolder {
        return DateViewHolder(inflater.inflate(R.layout.item_wrong_oral_date, parent, false))
    }

    override fun bind(
        holder: DateViewHolder,
        data: MathErrorDateVO,
        position: Int,
        isSelected: Boolean,
        notifyHints: Boolean
    ) {
        holder.dateText.text = data.date
    }

    /**
     * The text view lookup runs once per inflated row, so a recycled holder skips findViewById on
     * each later bind.
     */
    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateText: TextView = itemView.findViewById(R.id.text_date)
    }
}
