package com.vallenix.android.leo.image

import android.graphics.Bitmap
import com.vallenix.android.solarcommon.network.params.ConvertFormatParams
import com.vallenix.android.solarcommon.network.request.BitmapRequest

/**
 * Downloads an image from url and decodes it to a bitmap. With a format, the server is asked to
 * convert the image to that format first (e.g. a gif to png).
 */
class WebImageRequest @JvmOverloads constructor(url: String, format: String? = null) :
    BitmapRequest<ConvertFormatParams>(url, format?.let { ConvertFormatParams(it) }) {

    override fun getPath(): String = "/downloadImage::GET"

    override fun transformResult(result: Bitmap?): Bitmap? = result
}
