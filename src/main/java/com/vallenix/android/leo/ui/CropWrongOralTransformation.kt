/*
 * A Glide transformation that cuts the math item's rectangle out of the source image and rotates
 * it by minus its angle. Equality, hash and disk cache key all come from one id string of item id,
 * image id and rectangle key, so results are cached per region. The rectangle is read at
 * construction, which throws if the item has no region.
 */
package com.vallenix.android.leo.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.vallenix.android.leo.data.MathErrorVO
import com.vallenix.android.leo.data.RectangleVO
import java.security.MessageDigest

class CropWrongOralTransformation(private val mathItem: MathErrorVO) : BitmapTransformation() {
    private val rectangle: RectangleVO = mathItem.mathRegion!!

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(id.toByteArray())
    }

    override fun equals(other: Any?): Boolean {
        return other is CropWrongOralTransformation && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    val id: String
        get() = "CropWrongOralTransformation(id=${mathItem.id},imageId=${mathItem.imageId},${rectangle.key()})"

    override fun transform(
        pool: BitmapPool,
        source: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmapConfig = source.config ?: Bitmap.Config.ARGB_8888
        // When the rectangle is not horizontal, width and height swap, so a 200 by 100 region
        // gives a 100 by 200 output; the requested outWidth and outHeight are not used.
        val safeWidth = if (rectangle.isHorizontal) rectangle.w else rectangle.h
        val safeHeight = if (rectangle.isHorizontal) rectangle.h else rectangle.w

        val bitmap: Bitmap = pool[safeWidth, safeHeight, bitmapConfig]

        val srcRect = Rect(
            rectangle.x,
            rectangle.y,
            rectangle.x + rectangle.w,
            rectangle.y + rectangle.h
        )
        val srcCenterXF = rectangle.w / 2f
        val srcCenterYF = rectangle.h / 2f

        val dstCenterXF = safeWidth / 2f
        val dstCenterYF = safeHeight / 2f

        val m = Matrix()
        // Source and destination rectangles have the same size, so this only shifts the region's
        // top-left corner to the origin.
        m.setRectToRect(
            RectF(srcRect),
            RectF(0f, 0f, rectangle.w.toFloat(), rectangle.h.toFloat()),
            Matrix.ScaleToFit.FILL
        )
        if (rectangle.angle != 0) {
            // Rotate about the region's center, then move that center to the output's center: for
            // a 200 by 100 region, (100, 50) lands on (50, 100).
            m.postTranslate(-srcCenterXF, -srcCenterYF)
            m.postRotate(-rectangle.angle.toFloat())
            m.postTranslate(dstCenterXF, dstCenterYF)
        }

        val canvas = Canvas(bitmap)
        canvas.drawBitmap(source, m, null)
        return bitmap
    }


}
