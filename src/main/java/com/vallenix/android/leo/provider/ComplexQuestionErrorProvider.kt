/*
 * Binds one complex wrong-question entry into a RecyclerView row: createViewHolder inflates the
 * row, and bind fills it for each position. bind sets the shared URL map on the question view,
 * shows the checkbox only in edit mode with the given checked state, and writes a relative time
 * from updatedTime. It then renders the question content at a width derived from the screen. The
 * map in UrlMapCache is one process-wide object that FrequentQuestionErrorProvider also hands to
 * its question views, so clearing it affects both row types.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.solar.common.ui.CheckableImageView
import com.vallenix.android.leo.ui.QuestionTextViewForHtml
import com.vallenix.android.leo.utils.DateUtils
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ToastUtils as DisplayUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.odaclass.mathcheck.R

class ComplexQuestionErrorProvider : ItemProvider<ComplexQuestionErrorVO, ComplexQuestionErrorProvider.ComplexQuestionErrorHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ComplexQuestionErrorHolder {
        val view = inflater.inflate(R.layout.view_wrong_book_complex_question, parent, false)
        return ComplexQuestionErrorHolder(view)
    }

    override fun bind(
        holder: ComplexQuestionErrorHolder,
        data: ComplexQuestionErrorVO,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        // The map is assigned before render is called on the same view, so it is already in place
        // when render runs.
        holder.itemView.findViewById<QuestionTextViewForHtml>(R.id.question)
            .urlMap = UrlMapCache.urlMap
        holder.itemView.findViewById<CheckableImageView>(R.id.checkbox).apply {
            // Visibility and checked state are written on every bind because holders are recycled
            // across rows.
            visibility = if (editable) View.VISIBLE else View.GONE
            isChecked = checked
        }
        holder.itemView.findViewById<TextView>(R.id.time).apply {
            text = DateUtils.formatRelativeTime(data.updatedTime)
        }
        // screen width minus 32dp of horizontal margins
        val questionMaxWidth = 1f * ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(32)
        // Example: on a 1080 px wide screen where 32dp is 96 px, the maximum width is 984f. The 1f
        // factor makes the subtraction float arithmetic.
        holder.itemView.findViewById<QuestionTextViewForHtml>(R.id.question)
            .render(data.getContent(), data.id, false, questionMaxWidth)
    }

    /**
     * Holds one mutable map shared by every row of both question providers, and clear empties it
     * for all of them at once.
     */
    object UrlMapCache {
        val urlMap: MutableMap<String, Boolean> = HashMap()

        fun clear() {
            urlMap.clear()
        }
    }

    inner class ComplexQuestionErrorHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
