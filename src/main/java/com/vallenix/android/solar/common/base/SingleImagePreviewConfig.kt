/*
 * Holds the settings for previewing one image: the original URI, an optional thumbnail, and
 * download, share, background color and logging options. Both URIs are stored as strings, because
 * android.net.Uri is not Serializable, and each getter parses a new Uri on every call.
 */
package com.vallenix.android.solar.common.base

import android.graphics.Color
import android.net.Uri
import androidx.annotation.ColorInt
import com.vallenix.android.solarcommon.data.BaseData
import java.io.Serializable

class SingleImagePreviewConfig(
    original: Uri,
    thumbnail: Uri? = null,
    /**
     * 图片是否可下载
     */
    var allowDownload: Boolean = false,
    /**
     * 图片是否可分享
     */
    var allowShare: Boolean = false,
    /**
     * 预览图片的背景颜色
     */
    @ColorInt
    var bgColor: Int = Color.BLACK,
    /**
     * Frog page
     */
    var frogPage: String? = null,
    /**
     * Frog extras
     */
    var frogExtras: HashMap<String, Any>? = null,

) : BaseData(), Serializable {

    private val originalUrl = original.toString()

    private val thumbnailUrl: String? = thumbnail?.toString()

    fun getOriginal(): Uri = Uri.parse(
        originalUrl
    )

    fun getThumbnail(): Uri? = thumbnailUrl?.let { url -> Uri.parse(url) }

    override fun isValid(): Boolean {
        // Valid only when the base check passes and the original URL is not blank; the thumbnail
        // may be absent.
        return super.isValid() && originalUrl.isNotBlank()
    }

}
