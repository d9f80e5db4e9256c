/*
 * Binds one history record into a list row. The holder looks up its image, text and checkbox once,
 * when it is created. bind loads the record's image with Glide, chooses a summary line and sets up
 * the checkbox. Records with evaluated items report how many answers were right, while records
 * without them report how many questions a search found.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenix.android.leo.data.OralEvaluateResultVO
import com.vallenix.android.solar.common.ui.CheckableImageView
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class QueryHistoryItemProvider : ItemProvider<OralEvaluateResultVO, QueryHistoryItemProvider.QueryHistoryItemHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): QueryHistoryItemHolder {
        val view = inflater.inflate(R.layout.view_query_history_item, parent, false)
        return QueryHistoryItemHolder(view)
    }

    override fun bind(
        holder: QueryHistoryItemHolder,
        t: OralEvaluateResultVO,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        (Glide.with(holder.itemView.context)
            .asBitmap()
            .load(t.imageUrl)
            .placeholder(R.mipmap.history_img_default))
            .into(holder.image)
        // Evaluated records show the correct count, search-only records show the number of found questions
        holder.text.text = if (!CollectionUtils.isEmpty(t.items))
            // When items are present and rightCount equals totalCount (for example 5 of 5, or 0 of
            // 0), the all-correct text is shown. Otherwise 3 of 5 formats the correct text with 3.
            // With no items, the search count uses the size of searchItems, or 0 when searchItems
            // is null.
            if (t.rightCount == t.totalCount) ResourceUtils.getString(R.string.query_all_correct_format) else ResourceUtils.getString(
                R.string.correct_format,
                t.rightCount
            ) else ResourceUtils.getString(
            R.string.search_question_count_format,
            t.searchItems?.size ?: 0
        )
        // In edit mode the checkbox is shown with the given state. Otherwise it is hidden, and its
        // checked state is left as it was.
        if (editable) {
            holder.checkbox.visibility = View.VISIBLE
            holder.checkbox.isChecked = checked
        } else {
            holder.checkbox.visibility = View.GONE
        }
    }

    /**
     * Views are found once per holder, so bind reuses them on each recycle. The casts throw if an
     * id refers to a view of a different type.
     */
    class QueryHistoryItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<View>(R.id.image) as ImageView
        val text = itemView.findViewById<View>(R.id.text) as TextView
        val checkbox = itemView.findViewById<View>(R.id.checkbox) as CheckableImageView
    }
}
