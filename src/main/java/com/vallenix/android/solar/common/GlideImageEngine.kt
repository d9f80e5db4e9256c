/*
 * Supplies the image picker library's ImageEngine with Glide-backed loading, turning each request
 * into a RequestOptions set and a Glide load into the given ImageView. Thumbnail methods decode a
 * square bitmap of side resizeX, center-cropped, with a placeholder shown while loading.
 * Full-image methods size the request to resizeX by resizeY, fit the image inside the view and ask
 * for high priority. The GIF thumbnail path decodes as a bitmap, so it shows a still frame, while
 * loadGifImage uses asGif so the animation plays.
 */
package com.vallenix.android.solar.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Priority
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class GlideImageEngine : ImageEngine {

    override fun loadThumbnail(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        // Both override dimensions are resizeX, so a value of 200 gives a 200x200 target that
        // centerCrop fills by cutting the longer side.
        val options = RequestOptions()
            .override(resizeX, resizeX)
            .placeholder(placeholder)
            .centerCrop()

        Glide.with(context).asBitmap().load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadGifThumbnail(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        val options = RequestOptions()
            .override(resizeX, resizeX)
            .placeholder(placeholder)
            .centerCrop()

        Glide.with(context).asBitmap().load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        val options = RequestOptions()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
            .fitCenter()

        // With neither asBitmap nor asGif, Glide chooses the decoded type from the source itself.
        Glide.with(context).load(uri)
            .apply(options)
            .into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        val options = RequestOptions()
            .override(resizeX, resizeY)
            .priority(Priority.HIGH)
            .fitCenter()

        Glide.with(context).asGif().load(uri)
            .apply(options)
            .into(imageView)
    }

}
