/*
 * Shows a bottom sheet built from the IBottomUpViewData in its arguments and reports the user's
 * choice or a cancel to a BottomUpActionListener. bindContent shows a single list when dataLists()
 * is null. Otherwise it shows a two-level grid, where picking a key in the first list replaces the
 * second list's items through FirstListSelectListener. Selecting and cancelling both dismiss the
 * dialog before the listener is called.
 */
package com.vallenix.android.solar.common.ui.dialog.impl

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.solar.common.R
import com.vallenix.android.solar.common.data.IdName
import com.vallenix.android.solar.common.ui.dialog.BottomUpDialog
import com.vallenix.android.solarcommon.util.CollectionUtils

open class BottomUpDialogFragment: BottomUpDialog() {
    /**
     * Not written to the saved state, so it is null after the fragment is recreated from a bundle.
     */
    private var listener: BottomUpActionListener? = null

    fun setListener(listener: BottomUpActionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored fragment has lost its listener, so it closes itself instead of offering a
        // choice no one would receive.
        if (listener == null && savedInstanceState != null) {
            dismissImmediately()
            return
        }
    }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View {
        // Requires an arguments bundle holding the data under this key; if the bundle or the value
        // is missing, this throws.
        val data = arguments!!.getSerializable("BottomUpDialogFragmentData") as IBottomUpViewData
        val view = inflateView(inflater, parent, data)
        bindTitle(view, data)
        bindDescription(view,data)
        bindContent(view, data)
        // makes the content view clickable so taps on it don't reach the background
        view.setOnClickListener(null)
        return view
    }

    /**
     * Subclasses may supply another layout, but bindTitle, bindDescription and bindContent still
     * look up the same view ids, so that layout must contain them.
     */
    open fun inflateView(inflater: LayoutInflater, parent: ViewGroup, data: IBottomUpViewData): View {
        return inflater.inflate(R.layout.solar_common_bottom_up_view, parent, false)
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        bgView.setOnClickListener { cancel() }
    }

    private fun bindTitle(view: View, data: IBottomUpViewData) {
        val title = view.findViewById<TextView>(R.id.title)
        if (data.title() == null) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = data.title()
        }
    }

    private fun bindDescription(view: View, data: IBottomUpViewData) {
        val description = view.findViewById<TextView>(R.id.description)
        if (data.description() == null) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = data.description()
        }
    }

    private fun bindContent(view: View, data: IBottomUpViewData) {
        val firstContainer = view.findViewById<RecyclerView>(R.id.first_recycler_view)
        val secondContainer = view.findViewById<RecyclerView>(R.id.second_recycler_view)
        val secondContainerLayout = view.findViewById<ViewGroup>(R.id.second_recycler_view_container)
        val bottomContainerLayout = view.findViewById<ViewGroup>(R.id.bottom_btn_container)
        val bottomBtn = view.findViewById<TextView>(R.id.bottom_btn)
        val spanSize = data.gridSpanSize()
        // A span of 1 gives a plain list and any larger span gives a grid; GridLayoutManager
        // rejects spans below 1.
        val grid = spanSize > 1
        val cancelDialog = data.isBottomBtnCancel()
        firstContainer.layoutManager = GridLayoutManager(activity, data.gridSpanSize())
        bottomBtn.text = data.bottomBtnText()
        // Single-list mode shows dataList(), which must be non-null, and hides the second list.
        if (data.dataLists() == null) {
            secondContainerLayout.visibility = View.GONE
            if (grid) {
                firstContainer.addItemDecoration(createGridDecoration(spanSize))
            } else {
                // List style: the background shows through the 1-pixel gaps left by
                // TopSpacingItemDecoration, and the margins are zeroed so the list sits flush.
                firstContainer.setBackgroundColor(0xFFE9E9E9.toInt())
                firstContainer.addItemDecoration(createTopDecoration())
                (firstContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
                (firstContainer.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                (firstContainer.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = 0
                (bottomContainerLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }
            val items = data.dataList()
            val firstAdapter = BottomUpItemAdapter(items!!, grid, object : BottomUpItemAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, view: View, data: IdName) {
                    // In cancel mode a tap returns that item at once; otherwise the tap only
                    // enables the button, which then returns the adapter's selection.
                    if (cancelDialog) {
                        onSelected(data)
                    } else {
                        bottomBtn.isEnabled = true
                    }
                }
            })
            firstContainer.adapter = firstAdapter
            firstAdapter.notifyDataSetChanged()
            bottomBtn.setOnClickListener {
                if(data.isBottomBtnCancel()) {
                    cancel()
                } else {
                    onSelected(firstAdapter.selectedItem)
                }
            }
            // In cancel mode the button can always close the dialog; otherwise it stays disabled
            // until a pick is made, unless the first checked id preselects an item.
            bottomBtn.isEnabled = cancelDialog
            if (!cancelDialog && !CollectionUtils.isEmpty(data.checkedItems())) {
                firstAdapter.selectedId = data.checkedItems()!![0].id
                bottomBtn.isEnabled = true
            }
            return
        }

        if (!grid) {
            // not grid not support multi list.
            return
        }

        firstContainer.addItemDecoration(createGridDecoration(spanSize))
        secondContainer.addItemDecoration(createGridDecoration(spanSize))
        val datas = data.dataLists()!!
        // Keys are sorted by ascending id, so ids 3, 1, 2 show as 1, 2, 3.
        val keys = datas.keys.sortedWith(IdNameComparator())
        // With nothing checked, the second list starts as the union of all value lists after
        // distinct(). Otherwise it starts as the list of the key matching the first checked id,
        // and first() throws NoSuchElementException if no key has that id.
        val items = if (CollectionUtils.isEmpty(data.checkedItems())) {
            val list = mutableListOf<IdName>()
            for (entry in datas) {
                list.addAll(entry.value)
            }
            list.distinct()
        } else {
            datas[keys.first { it.id == data.checkedItems()!![0].id }]!!
        }

        secondContainerLayout.visibility = View.VISIBLE
        secondContainer.layoutManager = GridLayoutManager(activity, data.gridSpanSize())
        // Declared before the second adapter so BottomBtnStateListener's lambda can read it on
        // each click; by then it has been assigned.
        var firstAdapter: BottomUpItemAdapter? = null
        val secondAdapter = BottomUpItemAdapter(items, grid, BottomBtnStateListener(bottomBtn) {
            firstAdapter
        })
        secondContainer.adapter = secondAdapter
        val firstListener = FirstListSelectListener(secondAdapter, datas, bottomBtn)
        firstAdapter = BottomUpItemAdapter(keys, grid, firstListener)
        firstContainer.adapter = firstAdapter
        if (!CollectionUtils.isEmpty(data.checkedItems())) {
            firstAdapter?.selectedId = data.checkedItems()!![0].id
            // A second checked item preselects the second list; -1 is the adapter's initial
            // no-selection value.
            secondAdapter.selectedId = if (data.checkedItems()!!.size > 1) data.checkedItems()!![1].id else -1
        }
        secondAdapter.notifyDataSetChanged()
        firstAdapter.notifyDataSetChanged()
        bottomBtn.setOnClickListener {
            onSelected(firstAdapter.selectedItem, secondAdapter.selectedItem)
        }
        // Enabled only when both selected ids resolve in their current lists.
        bottomBtn.isEnabled = firstAdapter.selectedItem != null && secondAdapter.selectedItem != null
    }

    /**
     * Dismisses first, then passes one item in single-list mode or two (first, second) in
     * two-level mode to the listener, if one is set.
     */
    open fun onSelected(vararg data: IdName?) {
        dismiss()
        listener?.onSelected(*data)
    }

    /**
     * Used by background taps and by the bottom button in cancel mode.
     */
    private fun cancel() {
        dismiss()
        listener?.onCancel()
    }

    private fun createGridDecoration(spanSize: Int): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(spanSize)
    }

    private fun createTopDecoration(): RecyclerView.ItemDecoration {
        return TopSpacingItemDecoration()
    }

    override val isFullScreen: Boolean
        get() = true
}
