/*
 * Binds one keypoint row of an exercise scope list from ExerciseScopeKeypointData: name, sample
 * text or sample image, an optional tag, a checked state, a practice count and an optional city
 * rank entry that opens a ranking page. bind fills the text fields, then shows either the sample
 * text or a sized sample image loaded through Glide, and finally delegates the count and the city
 * rank to helpers. Each image load goes through a KeypointImageTarget stored on the
 * ScopeViewHolder; bind clears it before every rebind, and once the bitmap arrives it sets the
 * image view's width from the bitmap's aspect ratio.
 */
package com.vallenix.android.leo.provider

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.vallenix.android.leo.data.ExerciseScopeKeypointData
import com.vallenix.android.solar.common.ui.CheckableImageView
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ToastUtils as DimenUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.odaclass.mathcheck.R

class ExerciseScopeProvider : ItemProvider<ExerciseScopeKeypointData, ExerciseScopeProvider.ScopeViewHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScopeViewHolder {
        return ScopeViewHolder(inflater.inflate(R.layout.view_exercise_scope, parent, false))
    }

    override fun bind(
        holder: ScopeViewHolder,
        keypoint: ExerciseScopeKeypointData,
        position: Int,
        selected: Boolean,
        hasNext: Boolean
    ) {
        holder.itemView.findViewById<TextView>(R.id.text_name).text = keypoint.name

        holder.itemView.findViewById<TextView>(R.id.text_description).text = keypoint.sample

        // A blank or null tag makes the view INVISIBLE rather than GONE, so it keeps its space and
        // the row layout does not shift, and its text is cleared.
        if (!keypoint.tag.isNullOrBlank()) {
            holder.itemView.findViewById<TextView>(R.id.text_review).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.text_review).text = keypoint.tag
        } else {
            holder.itemView.findViewById<TextView>(R.id.text_review).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.text_review).text = ""
        }
        holder.itemView.findViewById<CheckableImageView>(R.id.image_select).isChecked = keypoint.isChecked

        // Clearing the previous target cancels any load started for the item this holder showed
        // before, so a late bitmap cannot land in the recycled row; Glide then calls
        // onLoadCleared, which empties the image.
        holder.imageTarget?.let { Glide.with(holder.itemView.context).clear(it) }
        // Sample text takes priority: when it is non-empty the image view is hidden even if a
        // sample image URL exists.
        if (StringUtils.isNotEmpty(keypoint.sample)) {
            holder.itemView.findViewById<TextView>(R.id.text_description).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.image_description).visibility = View.GONE
        } else {
            holder.itemView.findViewById<TextView>(R.id.text_description).visibility = View.GONE
            if (StringUtils.isNotEmpty(keypoint.sampleImageUrl)) {
                holder.itemView.findViewById<ImageView>(R.id.image_description).visibility = View.VISIBLE

                // 写入高度等宽度进行加载
                holder.itemView.findViewById<ImageView>(R.id.image_description).apply {
                    val params = layoutParams
                    // The height is fixed before loading at half of sampleImageHeight in dp,
                    // converted to px (200 gives 100dp); the width is left for the target to fill
                    // in.
                    params.height = DimenUtils.dpToPx(keypoint.sampleImageHeight / 2)
                    layoutParams = params
                }
                loadSampleImage(holder, keypoint)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.image_description).visibility = View.GONE
            }
        }

        bindPracticeCount(holder, keypoint)
        bindCityRank(holder, keypoint)
    }

    private fun bindCityRank(holder: ScopeViewHolder, keypoint: ExerciseScopeKeypointData) {
        // With no city rank the whole entry is hidden and no click listener is set.
        if (keypoint.keypointCityRank == null) {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_city_rank).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.ll_city_rank).visibility = View.VISIBLE
            val title = getCityRankText(
                keypoint.keypointCityRank!!.city?.name,
                keypoint.keypointCityRank!!.rank
            )
            holder.itemView.findViewById<TextView>(R.id.tv_text_city_rank).text = title

            val rank = keypoint.keypointCityRank!!.rank

            holder.itemView.findViewById<LinearLayout>(R.id.ll_city_rank).setOnClickListener {
                frogLogger
                    .extra("keypointid", keypoint.id)
                    .extra("rank", if (rank == -1) 0 else rank)
                    .logClick("exerciseRangePage", "rank")
                // The keypoint id, name and type are passed as extras so the rank page can load
                // the matching list.
                ARouter.getInstance().build("/eagle/exercise/rank")
                    .withInt("keypointId", keypoint.id)
                    .withString("keypointName", keypoint.name)
                    .withSerializable("exercise_type", keypoint.type)
                    .navigation(it.context)
            }
        }
    }

    /**
     * 无城市时显示城市排行榜；
     * 有城市无排名（-1）时显示城市标题；
     * 否则显示城市和名次，名次不在 1..999 内时显示 999+
     */
    private fun getCityRankText(cityName: String?, rankValue: Int): String {
        // For example, rank 37 shows "37", while rank 0 or 1200 shows "999+".
        return if (cityName.isNullOrEmpty()) ResourceUtils.getString(R.string.city_rank_list)
        else if (rankValue == -1) {
            ResourceUtils.getString(R.string.city_ranking_title_format, cityName)
        } else {
            val rank = if (1 <= rankValue && rankValue <= 999) rankValue.toString() else "999+"
            ResourceUtils.getString(R.string.city_ranking_format, cityName, rank)
        }
    }

    private fun loadSampleImage(holder: ScopeViewHolder, data: ExerciseScopeKeypointData) {
        // A new target is made for each load and stored on the holder, so the next bind can clear
        // exactly this request.
        val keypointImageTarget = KeypointImageTarget(holder)
        holder.imageTarget = keypointImageTarget
        Glide.with(holder.itemView.context).asBitmap().load(data.sampleImageUrl).into(keypointImageTarget)
    }

    private fun bindPracticeCount(holder: ScopeViewHolder, data: ExerciseScopeKeypointData) {
        // A count of zero or less hides the whole container.
        if (data.practiceCnt > 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.container_count).visibility = View.VISIBLE

            holder.itemView.findViewById<TextView>(R.id.text_count).text =
                ResourceUtils.getString(R.string.exercise_count_format, data.practiceCnt)

            // A count of 9 uses the normal icon, and 10 or more uses the "much" icon.
            val image =
                if (data.practiceCnt < 10) R.mipmap.icon_exercise_count_normal else R.mipmap.icon_exercise_count_much
            holder.itemView.findViewById<ImageView>(R.id.image_count).setImageResource(image)
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.container_count).visibility = View.GONE
        }
    }

    /**
     * As an inner class, each holder keeps a reference to its provider; imageTarget stays null
     * until the first sample image load.
     */
    inner class ScopeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageTarget: KeypointImageTarget? = null
    }

    /**
     * Keeps the holder rather than the ImageView, and looks the view up again on each callback.
     */
    class KeypointImageTarget(private val holder: ScopeViewHolder) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            holder.itemView.findViewById<ImageView>(R.id.image_description).apply {

                // 自适应宽度计算，高度固定
                val params = layoutParams
                // Width follows the bitmap's aspect ratio at the fixed height: a 400×200 bitmap
                // with a 150px height gives 300px, and the 1f forces float division.
                params.width = (1f * resource.width / resource.height * params.height).toInt()
                layoutParams = params
            }
            holder.itemView.findViewById<ImageView>(R.id.image_description).setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Removes the bitmap so a cleared target leaves no stale image in a recycled row.
            holder.itemView.findViewById<ImageView>(R.id.image_description).setImageDrawable(null)
        }
    }
}
