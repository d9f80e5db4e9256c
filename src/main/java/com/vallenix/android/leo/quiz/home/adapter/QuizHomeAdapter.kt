/*
 * Builds the quiz home list from header layouts, keypoint rows and footer layouts, in that order.
 * View types encode the section: 0 for a keypoint, 1 upward for headers and -1 downward for
 * footers. onCreateViewHolder maps each type back to an index in its layout list. Keypoints and
 * the selected id are set through setters that do not notify the adapter of changes.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem
import com.odaclass.mathcheck.R

class QuizHomeAdapter(
    private val tertiaryItemClickListener: (index: Int, accomplished: Boolean) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_KEYPOINT = 0
    }

    /**
     * Id of the sub-keypoint to highlight, where 0 means none. It is cleared after the row holding
     * it is bound.
     */
    private var selectedId: Int = 0
    private val secondaryItems = mutableListOf<KeypointSecondaryItem>()
    private val headerLayouts = mutableListOf<Int>()
    private val footerLayouts = mutableListOf<Int>()

    fun setSelectedId(id: Int) {
        this.selectedId = id
    }

    fun addHeaderLayout(@LayoutRes layout: Int) {
        headerLayouts.add(layout)
    }

    fun addFooterLayout(@LayoutRes layout: Int) {
        footerLayouts.add(layout)
    }

    /**
     * Replaces the adapter's own list with the contents of the one given; nothing is notified
     * here.
     */
    fun setKeypoints(keypoints: List<KeypointSecondaryItem>) {
        this.secondaryItems.clear()
        this.secondaryItems.addAll(keypoints)
    }

    fun getHeaderCount(): Int {
        return headerLayouts.size
    }

    fun getFooterCount(): Int {
        return footerLayouts.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when {
            viewType == TYPE_KEYPOINT -> {
                R.layout.quiz_home_secondary_keypoint_item
            }
            // Header type n maps to headerLayouts[n - 1], and footer type -n maps to
            // footerLayouts[n - 1].
            viewType > 0 -> {
                headerLayouts[viewType - 1]
            }
            else -> {
                footerLayouts[-viewType - 1]
            }
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return when {
            viewType == TYPE_KEYPOINT -> {
                KeypointViewHolder(view, tertiaryItemClickListener)
            }
            viewType > 0 -> {
                HeaderViewHolder(view)
            }
            else -> {
                FooterViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return headerLayouts.size + secondaryItems.size + footerLayouts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val headerStart = headerLayouts.size
        val itemCount = headerStart + secondaryItems.size
        // Header and footer holders are left as inflated; only keypoint holders within the
        // keypoint range are bound.
        if (holder is KeypointViewHolder && headerStart <= position && position < itemCount) {
            //  header is before keypoint list
            val index = position - headerStart
            val item = secondaryItems[index]
            holder.bind(index, item, selectedId)
            item.subKeypoints?.let { it ->
                if (it.any { it.id == selectedId }) {
                    // Cleared so only the first bind of that row passes the highlight; a later
                    // rebind shows it unselected.
                    selectedId = 0 // reset selectedId
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemCount = headerLayouts.size + secondaryItems.size
        return when {
            position < headerLayouts.size -> {
                position + 1
            }
            position >= itemCount -> {
                // Example: two headers and three keypoints give itemCount 5. Position 5 gets type
                // -1 and position 6 gets type -2, which are the first and second footers.
                itemCount - position - 1
            }
            else -> {
                TYPE_KEYPOINT
            }
        }
    }
}
