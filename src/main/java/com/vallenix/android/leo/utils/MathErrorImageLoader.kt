/*
 * Shows the image for a math error in two passes. First it preloads the raw bitmap with Glide,
 * keeping only the fetched source data in the disk cache. When that succeeds, the listener loads
 * the same URL into the view at its original size, cropped by CropWrongOralTransformation. The
 * view's tag under AppConstants.tagImageKey is the guard: the second load starts only while that
 * tag still equals the error's image id joined with its region key.
 */
package com.vallenix.android.leo.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.vallenix.android.leo.constant.AppConstants
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.ui.CropWrongOralTransformation

object MathErrorImageLoader {
    private class LoadListener(
        val context: Context,
        val data: MathErrorVO,
        val imageView: ImageView
    ) : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide handle the failure as usual, and no second load is
            // started.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The second load happens only for a live Activity context, so any other kind of
            // Context stops after the preload.
            if (context is Activity && !context.isDestroyed) {
                // Only load into the view if it still shows the same image region
                if (imageView.getTag(AppConstants.tagImageKey) == (data.imageId + data.mathRegion!!.key())) {
                    // The ALL strategy caches both the source and the cropped result, and
                    // SIZE_ORIGINAL decodes at the image's own size instead of the view's size.
                    Glide.with(context)
                        .load(data.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .transform(CropWrongOralTransformation(data))
                        .into(imageView)
                }
            }
            // Returning false leaves Glide to finish the preload normally.
            return false
        }
    }

    fun load(
        context: Context,
        imageView: ImageView,
        data: MathErrorVO,
    ) {
        // preload() fetches and decodes without a view target, so nothing is shown until
        // onResourceReady starts the second request.
        Glide.with(context).asBitmap()
            .load(data.imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .listener(LoadListener(context, data, imageView))
            .preload()
    }
}
