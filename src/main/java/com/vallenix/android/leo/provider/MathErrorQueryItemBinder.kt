/*
 * Binds list rows that show an image for a math error item, sized by the item's mathRegion. bind
 * first sizes the ImageView so it fits a box of 61.8% of the screen width by 100 dp, keeping the
 * aspect ratio. It then tags the view with a key built from imageId plus the region key and hands
 * the loading to MathErrorImageLoader. The tag lets a recycled row drop its old picture before the
 * new one arrives.
 */
package com.vallenix.android.leo.provider

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.vallenix.android.leo.constant.AppConstants
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.MathErrorImageLoader
import com.vallenix.android.solar.common.multitype.ItemProvider
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

import kotlin.math.max

class MathErrorQueryItemBinder : ItemProvider<MathErrorVO, MathErrorQueryItemBinder.ImageViewHolder>() {

    /**
     * These bounds are computed once per binder instance; ImageViewHolder applies the same limits
     * as max width and height on the view itself.
     */
    private val maxHeightPx = ToastUtils.dpToPx(100)
    private val maxWidthPx = (DeviceUtils.getScreenWidth() * 0.618).toInt()

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ImageViewHolder {
        return ImageViewHolder(inflater.inflate(R.layout.item_wrong_oral_query, parent, false))
    }

    override fun bind(
        holder: ImageViewHolder,
        data: MathErrorVO,
        position: Int,
        isSelected: Boolean,
        notifyHints: Boolean
    ) {
        holder.apply {
            val context = itemView.context
            // A horizontal region is fitted as w by h. Any other region is passed with width and
            // height swapped, so its h is fitted against the width limit and its w against the
            // height limit.
            if (data.mathRegion?.isHorizontal == true) {
                fitImageSize(imageView, data.mathRegion!!.w, data.mathRegion!!.h)
            } else {
                fitImageSize(imageView, data.mathRegion!!.h, data.mathRegion!!.w)
            }
            val imageKey = "${data.imageId}${data.mathRegion!!.key()}"
            // When a recycled holder last showed a different image, it is cleared so the old
            // picture is not shown while the new one loads. When the key matches, the current
            // drawable is kept, which avoids a blank flash.
            if (imageView.getTag(AppConstants.tagImageKey) != imageKey) {
                imageView.setImageDrawable(null)
            }
            imageView.setTag(AppConstants.tagImageKey, imageKey)
            MathErrorImageLoader.load(context, imageView, data)
        }
    }

    // Scales the view to fit within the max bounds while keeping the aspect ratio
    private fun fitImageSize(imageView: ImageView, w: Int, h: Int) {
        // The larger ratio decides the scale, so both sides end up within the bounds, and small
        // regions are scaled up as well as large ones scaled down. With limits of 618 x 300 px, a
        // region of 1236 x 300 gives max(2.0, 1.0) = 2, so the view becomes 618 x 150. A region of
        // 309 x 75 gives 0.5, so it also becomes 618 x 150.
        val scale = max(w.toFloat() / maxWidthPx, h.toFloat() / maxHeightPx)
        imageView.apply {
            layoutParams.width = (w.toFloat() / scale).toInt()
            layoutParams.height = (h.toFloat() / scale).toInt()
        }
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.image).apply {
            setMaxHeight(ToastUtils.dpToPx(100))
            setMaxWidth((DeviceUtils.getScreenWidth() * 0.618).toInt())
        }
    }
}
