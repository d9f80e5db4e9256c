/*
 * Generic GridLayout that renders VerticalQuestionVO lines as a grid of cells by row and column,
 * reusing existing children. Each assignment of datas triggers a full rerender. The adapter must
 * be set first, because it creates, binds and sizes every cell. Cells are flattened in line order,
 * so each child's index equals the count of cells before it.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.gridlayout.widget.GridLayout
import com.vallenix.android.leo.data.VerticalGrid
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.solarcommon.util.CollectionUtils

open class VerticalGridLayout<V : View, D : VerticalGrid> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    abstract class Adapter<V : View, D : VerticalGrid> {
        abstract fun createView(): V
        abstract fun bindGrid(view: V, grid: D, datas: VerticalQuestionVO, row : Int, col : Int)
        abstract fun applyLayoutParams(view: V, layoutParams: LayoutParams,datas: VerticalQuestionVO, row : Int, col : Int)
    }

    lateinit var adapter: Adapter<V, D>

    var datas : VerticalQuestionVO? = null  //todo 封装一个单独的类修改datas
    set(value) {
        field = value
        renderView()
    }

    private fun renderView() {
        if (CollectionUtils.isEmpty(datas?.lines)) {
            removeAllViews()
            return
        }
        // Total cells across all lines; surplus children are removed, so 12 children for 9 cells
        // drops the last 3.
        val datasSize = datas?.lines?.let { grids -> grids.fold(ArrayList<VerticalGrid>()) { acc, dataLine -> acc.also { it.addAll(dataLine.grids ?: listOf()) } }?.size } ?: 0
        if (childCount > datasSize) {
            removeViews(datasSize,  childCount - datasSize)
        }
        // startIndex counts the cells in earlier lines, so the cell at row 2, column 1, after
        // lines of 4 and 4 cells, maps to child 9.
        datas?.lines?.forEachIndexed { rowIndex, dataLine ->
            val startIndex = datas?.lines?.subList(0, rowIndex)?.let { list ->
                list.fold(ArrayList<VerticalGrid>()) { acc, dataLine -> acc.also { it.addAll(dataLine.grids ?: listOf()) } }.size
            } ?: 0
            dataLine.grids?.forEachIndexed { columnIndex, dataTerm ->
                val start = startIndex + columnIndex
                val contain = childCount > start
                val child = (if (contain) {
                    getChildAt(start)
                } else {
                    adapter.createView()
                }) as V

                // Gives WRONG cells elevation 1 so they draw above their neighbours.
                ViewCompat.setElevation(child, if (dataTerm.status == VerticalGridData.WRONG) 1f else 0f)
                adapter.bindGrid(child, dataTerm as D, datas!!, rowIndex, columnIndex)
                val layoutParams = if (contain) {
                    child.layoutParams as LayoutParams
                } else {
                    LayoutParams()
                }
                // Default specs with weight 1, set before the adapter, which may replace them.
                layoutParams.rowSpec = spec(rowIndex, 1f)
                layoutParams.columnSpec = spec(columnIndex, 1f)

                adapter.applyLayoutParams(child, layoutParams, datas!!, rowIndex, columnIndex)

                layoutParams.setGravity(Gravity.FILL)
                child.setTag(intArrayOf(rowIndex, columnIndex))
                if (!contain) {
                    addView(child, layoutParams)
                }
            }
        }

        requestLayout()
    }
}
