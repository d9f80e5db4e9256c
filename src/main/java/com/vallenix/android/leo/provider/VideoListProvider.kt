/*
 * Binds one video entry into a list row. Glide loads its thumbnail with a default placeholder, and
 * bind fills in the name, duration, play count and a marker for unwatched videos. Views are looked
 * up from the row on every bind, because the holder keeps no references.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class VideoListProvider : ItemProvider<VideoVO, VideoListProvider.VideoListHolder>() {
    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VideoListHolder {
        val view = inflater.inflate(R.layout.item_video_list, parent, false)
        return VideoListHolder(view)
    }

    override fun bind(
        holder: VideoListHolder,
        data: VideoVO,
        position: Int,
        checked: Boolean,
        editable: Boolean
    ) {
        Glide.with(holder.itemView.context)
            .asBitmap()
            .load(data.thumbnailUrl)
            .placeholder(R.mipmap.history_img_default)
            .into(holder.itemView.findViewById<ImageView>(R.id.image_cover))
        // The name is set as given. On the duration line, 1000L keeps the millisecond product a
        // Long, so 125 seconds become 125000 ms without Int overflow.
        holder.itemView.findViewById<TextView>(R.id.text_name).text = data.name
        // duration is given in seconds
        holder.itemView.findViewById<TextView>(R.id.text_duration).text =
            TimeUtils.formatDuration(data.duration * 1000L)
        holder.itemView.findViewById<TextView>(R.id.text_count).text =
            ResourceUtils.getString(R.string.play_count_format, data.getCountText())
        // The unwatched marker is visible only when watched is false, and it is written both ways
        // so that recycled rows stay correct.
        holder.itemView.findViewById<ImageView>(R.id.image_unwatch).visibility =
            if (data.watched) View.GONE else View.VISIBLE
    }

    inner class VideoListHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
