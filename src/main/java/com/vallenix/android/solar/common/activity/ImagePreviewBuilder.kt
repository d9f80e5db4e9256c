/*
 * Collects preview settings through chained calls on a private ImagePreviewConfig and then
 * launches ImagePreviewActivity with it. Each setter returns the same builder, so calls can be
 * chained in any order before start.
 */
package com.vallenix.android.solar.common.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri

import java.io.Serializable

class ImagePreviewBuilder private constructor(
    val activity: Activity
) {

    companion object FACTORY {

        fun create(activity: Activity): ImagePreviewBuilder {
            return ImagePreviewBuilder(activity)
        }
    }

    private val config = ImagePreviewConfig()

    fun images(images: List<Uri>): ImagePreviewBuilder {
        return apply {
            config.setOriginals(images)
        }
    }

    fun active(active: Int): ImagePreviewBuilder {
        return apply {
            config.active = active
        }
    }

    fun allowDownload(allowDownload: Boolean): ImagePreviewBuilder {
        return apply {
            config.allowDownload = allowDownload
        }
    }

    fun allowShare(allowShare: Boolean): ImagePreviewBuilder {
        return apply {
            config.allowShare = allowShare
        }
    }

    /**
     * If the config fails isValid, nothing is launched and no error is raised. The extra key must
     * match the one ImagePreviewActivity reads.
     */
    fun start() {
        if (config.isValid()) {
            val intent = Intent(activity, ImagePreviewActivity::class.java)
            intent.putExtra("imagePreviewConfig", config as Serializable)
            activity.startActivity(intent)
        }
    }

}
