/*
 * Crops, scales, rotates, JPEG-encodes and saves bitmaps. resizeBitmap center-crops to a wanted
 * aspect ratio, then fits the result into maximum bounds, and createScaleMatrix adds the rotation.
 * Both save paths use saveFailedCode for failure codes. loadBitmapFromUrlWithCode loads through
 * Glide and BitmapTarget and reports 2 when loading fails. saveBitmapFileToGallery decodes a file
 * on the calling thread.
 */
package com.vallenix.android.leo.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import com.bumptech.glide.Glide
import com.vallenix.android.solar.common.util.BitmapUtils
import com.vallenix.android.solarcommon.util.ApeLog
import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.math.roundToInt

object BitmapUtil {

    fun resizeBitmap(
        b: Bitmap?,
        maxWidth: Int,
        maxHeight: Int,
        rotationDegrees: Int,
        preAspectRatio: Float,
        preferQuality: Boolean
    ): Bitmap? {
        b ?: return null
        var w = maxWidth
        // A non-positive limit means that side has no limit.
        if (maxWidth <= 0) { w = Int.MAX_VALUE }
        var h = maxHeight
        if (maxHeight <= 0) { h = Int.MAX_VALUE }
        // 期望的宽高比
        val aspectRatio =
            if (preAspectRatio > 0) preAspectRatio else b.width.toFloat() / b.height
        var settledWidth = b.width
        var settledHeight = b.height
        // Center-crop that trims whichever side is too long for aspectRatio. Example: 400x200 with
        // ratio 1.0 gives a 200x200 window.
        if (aspectRatio < settledWidth.toFloat() / settledHeight.toFloat()) {
            // 实际的宽度太宽了
            settledWidth = (settledHeight * aspectRatio).toInt()
        } else {
            // 实际的高度太高了
            settledHeight = (settledWidth.toFloat() / aspectRatio).toInt()
        }
        if (settledWidth > b.width) settledWidth = b.width // 不能放大
        if (settledHeight > b.height) settledHeight = b.height // 不能放大

        // 如果原始大小正好合适，不需要再重复处理
        if (rotationDegrees == 0 && b.width <= w && b.height <= h && abs(
                (aspectRatio - b.width.toFloat() / b.height.toFloat()).toDouble()
            ) < 0.01
        ) {
            return b
        }

        // 计算缩放尺寸
        var scaledWidth: Int
        var scaledHeight: Int
        // Fits the window into w x h, keeping its ratio, and never upscales. Example: a 200x200
        // window with w=100 and h=150 first becomes 150x150 from the height limit, then 100x100
        // from the width limit.
        if (settledHeight > h) {
            scaledHeight = h
            scaledWidth =
                (settledWidth.toFloat() / settledHeight * h.toFloat()).roundToInt()
            if (scaledWidth > w) {
                // 以宽度上限为准
                scaledHeight = (h.toFloat() / scaledWidth * w).roundToInt()
                scaledWidth = w
            }
        } else if (settledWidth > w) {
            scaledWidth = w
            scaledHeight =
                (settledHeight.toFloat() / settledWidth * w).roundToInt()
        } else {
            scaledWidth = settledWidth
            scaledHeight = settledHeight
        }
        // These offsets center the crop window in the source.
        val x = (b.width - settledWidth) / 2 // support aspectRatio.
        val y = (b.height - settledHeight) / 2
        val scaleX: Float = scaledWidth.toFloat() / settledWidth.toFloat()
        val scaleY: Float = scaledHeight.toFloat() / settledHeight.toFloat()
        // Crops, scales and rotates in one call, with filtering on to smooth the scaling.
        val scaledBitmap = Bitmap.createBitmap(
            b, x, y, settledWidth, settledHeight, createScaleMatrix(
                scaleX,
                scaleY,
                rotationDegrees
            ), true
        )
        // When a new bitmap was made, the source is recycled, so callers must not use b after this
        // call.
        if (b != scaledBitmap) {
            b.recycle()
        }
        return scaledBitmap
    }

    private fun createScaleMatrix(scaleX: Float, scaleY: Float, rotationDegrees: Int): Matrix {
        val matrix = Matrix()
        // Scale comes first and rotation after it, so the size limits apply to the unrotated
        // image.
        matrix.setScale(scaleX, scaleY)
        if (rotationDegrees != 0) {
            matrix.postRotate(rotationDegrees.toFloat())
        }
        return matrix
    }

    @JvmOverloads
    fun compressToJpeg(bitmap: Bitmap?, quality: Int = 90): ByteArray? {
        // A null or recycled bitmap gives null.
        if (bitmap == null || bitmap.isRecycled) return null
        return ByteArrayOutputStream().use { os ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)
            os.toByteArray()
        }
    }

    fun cropAndRotate(source: Bitmap?, cropRect: Rect?, rotationDegrees: Float): Bitmap? {
        source ?: return null
        if (source.isRecycled) return null
        // An empty or inverted rectangle gives null. The rectangle must lie inside source.
        if (cropRect == null || cropRect.bottom <= cropRect.top || cropRect.right <= cropRect.left) {
            return null
        }
        val matrix = Matrix().apply {
            postRotate(rotationDegrees)
        }
        // Unlike resizeBitmap, this leaves source unrecycled and turns filtering off.
        return Bitmap.createBitmap(
            source,
            cropRect.left,
            cropRect.top,
            cropRect.right - cropRect.left,
            cropRect.bottom - cropRect.top,
            matrix,
            false
        )
    }

    @JvmOverloads
    fun loadBitmapFromUrl(
        context: Context,
        url: String,
        onSuccess: (Bitmap) -> Unit,
        onFailed: () -> Unit = {}
    ) {
        // The result arrives later through the BitmapTarget callbacks, not as a return value.
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(BitmapTarget(onSuccess, onFailed))
    }

    @JvmOverloads
    fun loadBitmapFromUrlWithCode(
        context: Context,
        url: String,
        onSuccess: () -> Unit = {},
        onFailed: (Int) -> Unit = {}
    ) {
        // Failure codes are 2 when loading fails; otherwise saveFailedCode gives 3 or 1.
        this.loadBitmapFromUrl(context, url, {
            if (BitmapUtils.saveBitmapToMedia(context, "", "", it, null) != null) {
                // success
                onSuccess()
            } else {
                onFailed(saveFailedCode(context))
            }
        }, {
            // loading the image failed.
            onFailed(2)
        })
    }

    @JvmOverloads
    fun saveBitmapFileToGallery(
        context: Context,
        path: String,
        onSuccess: () -> Unit = {},
        onFailed: (Int) -> Unit = {}
    ) {
        var bitmap: Bitmap? = null
        try {
            // Decoding runs on the calling thread.
            bitmap = BitmapFactory.decodeFile(path)
            if (BitmapUtils.saveBitmapToMedia(context, "", "", bitmap, null) != null) {
                // success
                onSuccess()
            } else {
                onFailed(saveFailedCode(context))
            }
        } catch (e: Exception) {
            ApeLog.error(this, e)
            // some exception happened.
            onFailed(saveFailedCode(context))
        } finally {
            // Recycled on every path, success or failure.
            bitmap?.recycle()
        }
    }

    // 有存储权限时返回 3，否则返回 1
    private fun saveFailedCode(context: Context): Int {
        return if (DeviceUtils.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) 3 else 1
    }
}
