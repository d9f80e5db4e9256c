/*
 * Links the two lists: picking a first-list key loads that key's list into the second adapter.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.view.View
import android.widget.TextView

import com.vallenix.android.solar.common.data.IdName

internal class FirstListSelectListener(
    private val secondAdapter: BottomUpItemAdapter,
    private val map: Map<IdName, List<IdName>?>,
    private val button: TextView
) : BottomUpItemAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, view: View, data: IdName) {
        // Throws if the key is absent or maps to null.
        secondAdapter.items = map[data]!!
        secondAdapter.notifyDataSetChanged()
        // The second selection is kept across swaps, so the button is enabled only if that id
        // exists in the new list.
        button.isEnabled = secondAdapter.selectedItem != null
    }
}
