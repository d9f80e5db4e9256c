/*
 * Enables the bottom button when a second-list item is clicked, but only if the first list also
 * has a selection.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.view.View
import android.widget.TextView

import com.vallenix.android.solar.common.data.IdName

internal class BottomBtnStateListener(
    private val button: TextView,
    private val getFirstAdapter: () -> BottomUpItemAdapter?
) : BottomUpItemAdapter.OnItemClickListener {

    override fun onItemClick(position: Int, view: View, data: IdName) {
        // Reads the first adapter through the getter at click time, because it is created after
        // this listener.
        button.isEnabled = getFirstAdapter()?.selectedItem != null
    }

}
