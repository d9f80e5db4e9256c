package com.vallenix.android.leo.image

import android.graphics.Bitmap
import android.graphics.Canvas
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.vallenix.android.leo.utils.SvgUtils
import com.vallenix.android.solarcommon.network.params.Params
import com.vallenix.android.solarcommon.network.request.BitmapRequest
import java.io.InputStream

/**
 * Downloads an svg image from url and renders it to a bitmap, scaled as SvgUtils scales svg
 * resources. A document without a size, or one that does not parse, gives null.
 */
class SvgImageRequest(url: String) : BitmapRequest<Params>(url, null) {

    override fun getPath(): String = "/downloadSvg::GET"

    override fun transformResult(result: Bitmap?): Bitmap? = result

    override fun decodeStream(stream: InputStream?, contentLength: Int): Bitmap? {
        return try {
            val svg = SVG.getFromInputStream(stream)
            if (svg.documentWidth == -1f) {
                return null
            }
            SvgUtils.scaleSvg(svg)
            val width = svg.documentWidth.toInt()
            val height = svg.documentHeight.toInt()
            if (width <= 0 || height <= 0) {
                return null
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            svg.renderToCanvas(Canvas(bitmap))
            bitmap
        } catch (e: SVGParseException) {
            null
        }
    }
}
