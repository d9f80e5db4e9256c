/*
 * Shows a list of tertiary items in a RecyclerView, giving every row the keypoint layout except
 * the last, which gets the challenge layout. Each row is bound by a TertiaryViewHolder that
 * receives the shared click callback. pendingSelectId marks the one item whose stars should
 * animate on its first bind.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.quiz.model.TertiaryItem
import com.odaclass.mathcheck.R

class TertiaryKeypointAdapter(
    private val onTertiaryKeypointItemClickListener: (Int, Boolean) -> Unit,
    private val subKeypointList: List<TertiaryItem>,
    private var pendingSelectId: Int
) : RecyclerView.Adapter<TertiaryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TertiaryViewHolder {
        // Only the values 1 and 2 from getItemViewType are expected here; any other type throws.
        val layoutId = when (viewType) {
            1 -> R.layout.quiz_home_tertiary_keypoint_item
            2 -> R.layout.quiz_home_tertiary_challenge_item
            else -> throw IllegalArgumentException("not valid tertiary type $viewType")
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return TertiaryViewHolder(view, onTertiaryKeypointItemClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the position decides the type, not the item's class; with 4 items, positions 0–2
        // get type 1 and position 3 gets type 2.
        if (position == subKeypointList.size - 1) { // 最后一个知识点加挑战item
            return 2
        }
        return 1
    }

    override fun getItemCount(): Int = subKeypointList.size

    override fun onBindViewHolder(holder: TertiaryViewHolder, position: Int) {
        val item = subKeypointList[position]
        // Only the first bind of the matching item animates; clearing pendingSelectId makes later
        // rebinds of that row, such as after scrolling, show its stars without animation.
        if (item.id == pendingSelectId) {
            pendingSelectId = 0
            holder.bindItem(item, true)
        } else {
            holder.bindItem(item, false)
        }
    }

    companion object
}
