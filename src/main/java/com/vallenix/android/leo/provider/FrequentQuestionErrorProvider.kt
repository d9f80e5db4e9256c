/*
 * Binds a frequent wrong-question entry into the same row layout the complex-question provider
 * uses, and reuses that provider's shared URL map. bind sets the checkbox's checked state and puts
 * the entry's state text where the other provider shows a time. It then renders the nested
 * question's content and id at a fixed width, and dims both the question and the state text when
 * the entry is watched. The width is computed once, when the provider is constructed, and not on
 * each bind.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.data.multiquery.FrequentQuestionErrorVO
import com.vallenix.android.solar.common.ui.CheckableImageView
import com.vallenix.android.leo.ui.QuestionTextViewForHtml
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ToastUtils as DisplayUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.odaclass.mathcheck.R

class FrequentQuestionErrorProvider : ItemProvider<FrequentQuestionErrorVO, FrequentQuestionErrorProvider.FrequentQuestionErrorHolder>() {
    // screen width minus 32dp of horizontal margins
    private val contentWidth = 1f * ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(32)

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): FrequentQuestionErrorHolder {
        val view = inflater.inflate(R.layout.view_wrong_book_complex_question, parent, false)
        return FrequentQuestionErrorHolder(view)
    }

    override fun bind(
        holder: FrequentQuestionErrorHolder,
        data: FrequentQuestionErrorVO,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        holder.itemView.findViewById<QuestionTextViewForHtml>(R.id.question)
            .urlMap = ComplexQuestionErrorProvider.UrlMapCache.urlMap
        holder.itemView.findViewById<CheckableImageView>(R.id.checkbox).apply {
           isChecked = checked
        }
        holder.itemView.findViewById<TextView>(R.id.time).apply {
            text = data.getStateText()
        }
        // Requires data.question to be non-null, because each !! throws a NullPointerException
        // when it is null.
        holder.itemView.findViewById<QuestionTextViewForHtml>(R.id.question)
            .render(data.question!!.getContent(), data.question!!.id, false, contentWidth)

        // watched questions are dimmed
        val alpha = if (data.watched) 0.5f else 1f
        // Alpha is written in both cases, 0.5f or 1f, so a recycled row that showed a watched
        // entry returns to full opacity.
        holder.itemView.findViewById<QuestionTextViewForHtml>(R.id.question).alpha = alpha
        holder.itemView.findViewById<TextView>(R.id.time).alpha = alpha

    }

    inner class FrequentQuestionErrorHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
