/*
 * Binds one keypoint row of the quiz home list: its number, its description and its unlocked
 * state. It also fills a two-column grid with the row's sub-keypoints, followed by a challenge
 * cell. The grid gets a new TertiaryKeypointAdapter on each bind, built with the click listener
 * passed down from QuizHomeAdapter and the selected id to highlight.
 */
package com.vallenix.android.leo.quiz.home.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallenix.android.leo.quiz.model.ChallengeTertiaryItem
import com.vallenix.android.leo.quiz.model.KeypointSecondaryItem
import com.vallenix.android.leo.quiz.model.KeypointTertiaryItem
import com.vallenix.android.leo.quiz.model.TertiaryItem
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class KeypointViewHolder(
    private val contentView: View,
    private val tertiaryItemClickListener: (index: Int, accomplished: Boolean) -> Unit,
) : RecyclerView.ViewHolder(contentView) {

    fun bind(
        position: Int,
        item: KeypointSecondaryItem,
        selectedId: Int,
    ) {
        contentView.apply {
            // The number shown is one-based. position is the index within the keypoint list, not
            // the adapter position.
            findViewById<TextView>(R.id.keypointIndexView).text = "${position + 1}"
            findViewById<TextView>(R.id.keypointNameView).text = item.desc
            findViewById<TextView>(R.id.keypointNameView).isSelected = item.unlocked
            findViewById<TextView>(R.id.keypointIndexView).isSelected = item.unlocked

            findViewById<RecyclerView>(R.id.subKeypointListView).let {
                it.layoutManager = GridLayoutManager(context, 2)
                val tertiaryItems = arrayListOf<TertiaryItem>()
                item.subKeypoints?.forEach {
                    // Copies the row's unlocked flag onto each sub-keypoint, changing the shared
                    // model objects so they follow their parent.
                    it.unlocked = item.unlocked
                    tertiaryItems.add(it)
                }
                // The challenge cell always comes last and takes the row's id, its unlocked state
                // and its challengeAccomplished flag.
                tertiaryItems.add(
                    ChallengeTertiaryItem(
                        item.id,
                        ViewUtils.getString(R.string.quiz_challenge_text),
                        item.unlocked,
                        item.challengeAccomplished
                    )
                )
                it.adapter = TertiaryKeypointAdapter(
                    tertiaryItemClickListener,
                    tertiaryItems,
                    selectedId
                )
                it.isLayoutFrozen = true // disable item scrolling
            }
        }
    }
}
