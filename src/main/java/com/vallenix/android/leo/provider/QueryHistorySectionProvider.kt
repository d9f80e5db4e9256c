/*
 * Draws the timeline rows of the query history list: a dot and a title for a section, plus top and
 * bottom connector lines chosen by flags. A QueryHistorySectionLineData item is drawn as a bare
 * line with no dot or title. Any other section data shows both, along with its title.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.data.QueryHistorySectionData
import com.vallenix.android.leo.data.QueryHistorySectionLineData
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.odaclass.mathcheck.R

class QueryHistorySectionProvider : ItemProvider<QueryHistorySectionData, QueryHistorySectionProvider.QueryHistorySectionHolder>() {
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): QueryHistorySectionHolder {
        val view = inflater.inflate(R.layout.view_query_history_section, parent, false)
        return QueryHistorySectionHolder(view)
    }

    override fun bind(
        holder: QueryHistorySectionHolder,
        t: QueryHistorySectionData,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        // Both branches set the visibility of the dot and the title, so a recycled holder never
        // keeps the look of a row of the other kind.
        if (t is QueryHistorySectionLineData) {
            holder.dot.visibility = View.GONE
            holder.title.visibility = View.GONE
        } else {
            holder.dot.visibility = View.VISIBLE
            holder.title.visibility = View.VISIBLE
            holder.title.text = t.title
        }
        // The two lines are independent: an item with isTopLine true and isBottomLine false shows
        // only the upper line.
        holder.lineTop.visibility = if (t.isTopLine) View.VISIBLE else View.GONE
        holder.lineBottom.visibility = if (t.isBottomLine) View.VISIBLE else View.GONE
    }

    class QueryHistorySectionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dot: View = itemView.findViewById(R.id.dot)
        val title = itemView.findViewById<View>(R.id.title) as TextView
        val lineTop = itemView.findViewById<View>(R.id.line_top)
        val lineBottom = itemView.findViewById<View>(R.id.line_bottom)
    }
}
