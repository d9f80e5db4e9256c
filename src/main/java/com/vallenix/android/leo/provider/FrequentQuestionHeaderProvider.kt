/*
 * Fills the header row above the frequent wrong questions with a single title line. bind formats
 * the title from a string resource, with the header's grade as its argument. Position, checked and
 * editable are not used, so the header looks the same in edit mode.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.data.multiquery.FrequentQuestionHeaderVO
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class FrequentQuestionHeaderProvider : ItemProvider<FrequentQuestionHeaderVO, FrequentQuestionHeaderProvider.FrequentQuestionHeaderHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): FrequentQuestionHeaderHolder {
        // Inflated with attachToRoot set to false, because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.view_wrong_book_frequent_header, parent, false)
        return FrequentQuestionHeaderHolder(view)
    }

    override fun bind(
        holder: FrequentQuestionHeaderHolder,
        data: FrequentQuestionHeaderVO,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        holder.itemView.findViewById<TextView>(R.id.text_title)
            .text = ResourceUtils.getString(R.string.high_frequency_wrong_question_format, data.grade)

    }

    inner class FrequentQuestionHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
