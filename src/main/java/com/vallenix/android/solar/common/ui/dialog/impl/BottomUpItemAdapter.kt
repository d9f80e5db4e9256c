/*
 * Binds IdName items to grid or list rows, depending on the grid flag, and tracks one selection by
 * id. Tapping a row stores its id, calls the listener, then rebinds every row so only rows with
 * that id are shown selected. selectedItem resolves the id against whatever items currently holds.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.data.IdName

class BottomUpItemAdapter(
        datas: List<IdName>,
        private val grid: Boolean,
        private val listener: OnItemClickListener?
) :
        RecyclerView.Adapter<BottomUpViewHolder>() {
    var items: List<IdName> = datas
    /**
     * Starts at -1; callers set it to preselect, and it is kept when items is replaced.
     */
    var selectedId = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomUpViewHolder {
        val view = if (grid) {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.solar_common_bottom_up_grid_item, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.solar_common_bottom_up_list_item, parent, false)
        }
        return BottomUpViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BottomUpViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView as TextView
        view.text = item.name
        view.isSelected = item.id == selectedId
        // selectedId is updated before the listener runs, so the listener already sees the new
        // selectedItem.
        view.setOnClickListener {
            selectedId = item.id
            listener?.onItemClick(position, view, item)
            notifyDataSetChanged()
        }
    }

    /**
     * The first item with the selected id, or null when the current items lack that id.
     */
    val selectedItem: IdName?
        get() = items.find { selectedId == it.id }

    interface OnItemClickListener {

        fun onItemClick(position: Int, view: View, data: IdName)
    }
}
