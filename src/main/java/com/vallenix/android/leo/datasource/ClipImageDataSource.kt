/*
 * Cuts each evaluated item's region out of a source bitmap, rotates it back by the item's
 * direction, and stores it as a PNG in the "clipimage" file cache. Each crop is stored under
 * buildKey, which joins the source URL's hash with the item's position key, so later lookups must
 * build the same key. A DismissEvent is posted once every item has been tried, including any that
 * failed. Nothing is cropped or posted when the bitmap is null or recycled.
 */
package com.vallenix.android.leo.datasource

import android.graphics.Bitmap
import android.graphics.Rect
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.leo.data.RectangleVO
import com.vallenix.android.leo.event.DismissEvent
import com.vallenix.android.leo.utils.BitmapUtil
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache
import com.vallenix.android.solarcommon.util.ApeLog
import org.greenrobot.eventbus.EventBus

object ClipImageDataSource : ImageFileCache() {
    override fun getCompressFormat(): Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
    override fun getSubDirName(): String = "clipimage"
    override fun getFileExtension(): String = ".png"

    fun cropAndSave(items: List<OralEvaluateItem>, bitmap: Bitmap?, bitmapUrl: String) {
        if (bitmap != null && !bitmap.isRecycled) {
            for (item in items) {
                val cropRect = Rect()
                cropRect.left = item.position.x
                cropRect.top = item.position.y
                cropRect.right = item.position.x + item.position.w
                cropRect.bottom = item.position.y + item.position.h
                // check边界
                cropRect.left = if (cropRect.left < 0) 0 else cropRect.left
                cropRect.top = if (cropRect.top < 0) 0 else cropRect.top
                cropRect.bottom = if (cropRect.bottom > bitmap.height) bitmap.height else cropRect.bottom
                cropRect.right = if (cropRect.right > bitmap.width) bitmap.width else cropRect.right
                try {
                    // Rotates by the negated direction. A failure for one item is logged, and the
                    // loop moves on to the next item.
                    val newBitmap = BitmapUtil.cropAndRotate(bitmap, cropRect, -item.direction.toFloat())
                    val key = buildKey(bitmapUrl, item.position)
                    if (newBitmap != null) {
                        saveBitmap(key, newBitmap)
                    }
                } catch (e: Exception) {
                    ApeLog.error(ClipImageDataSource, e)
                }
            }
            EventBus.getDefault().post(DismissEvent())
        }
    }

    fun buildKey(url: String, position: RectangleVO): String {
        return url.hashCode().toString() + position.key()
    }
}
