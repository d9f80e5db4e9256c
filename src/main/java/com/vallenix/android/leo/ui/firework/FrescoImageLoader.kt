/*
 * Adapts the carousel's image-loader interface to FireworkImageView. The view is made clickable
 * only after its images load successfully, and made unclickable again if loading fails.
 */
package com.vallenix.android.leo.ui.firework

import android.content.Context
import com.facebook.drawee.drawable.ScalingUtils
import com.vallenix.android.firework.ui.FireworkImageView
import com.youth.banner.loader.ImageLoaderInterface

class FrescoImageLoader: ImageLoaderInterface<FireworkImageView> {
    override fun displayImage(context: Context?, path: Any?, imageView: FireworkImageView?) {
        if (context == null || imageView == null) {
            return
        }
        imageView.isClickable = false
        imageView.scaleType = ScalingUtils.ScaleType.CENTER_CROP
        // path should be a List. Anything else, or entries that are not ImageItem, leave the view
        // with an empty image list.
        imageView.images = (path as? List<*>)?.filterIsInstance<FireworkImageView.ImageItem>() ?: emptyList()
        imageView.onLoadImageListener = ClickableImageLoadListener(imageView)
    }

    override fun createImageView(context: Context?): FireworkImageView {
        // Throws if the carousel passes a null context.
        val imageView = FireworkImageView(context!!)
        return imageView
    }

    class ClickableImageLoadListener(private val view: FireworkImageView) : FireworkImageView.OnLoadImageListener {
        override fun onLoadSuccess() {
            view.isClickable = true
        }

        override fun onLoadFailed() {
            view.isClickable = false
        }
    }
}
