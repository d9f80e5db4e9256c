package com.vallenix.android.solar.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Priority
import com.bumptech.glide.e
import com.bumptech.glide.request.h
import com.zhihu.matisse.a.a_2

/**
 * Every overload ends in a call on the given imageView and returns nothing to the caller.
 */
class GlideImageEngine : a_2 {

    override fun a(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        // resizeX is passed twice here; unlike the overloads below, this one takes no resizeY.
        val options = h()
            .c(resizeX, resizeX)
            .a(placeholder)
            .h()

        e.b(context).f().a(uri)
            .a(options)
            .a(imageView)
    }

    /**
     * The body is the same as the first overload; only the interface member it fills differs.
     */
    override fun b(
        context: Context,
        resizeX: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        val options = h()
            .c(resizeX, resizeX)
            .a(placeholder)
            .h()

        e.b(context).f().a(uri)
            .a(options)
            .a(imageView)
    }

    override fun a(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        // Priority.HIGH asks Glide to serve these loads ahead of normal-priority requests.
        val options = h()
            .c(resizeX, resizeY)
            .a(Priority.HIGH)
            .j()

        e.b(context).a(uri)
            .a(options)
            .a(imageView)
    }

    override fun b(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri) {
        val options = h()
            .c(resizeX, resizeY)
            .a(Priority.HIGH)
            .j()

        e.b(context).g().a(uri)
            .a(options)
            .a(imageView)
    }

}
