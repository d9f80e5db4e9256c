package com.vallenix.android.solar.common.util

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.provider.MediaStore

import com.vallenix.android.solarcommon.util.ImageUtils

import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

/**
 * 保存照片至系统相册
 */
object ImageSaver: ImageUtils() {

    /**
     * Returns the content URI string of the new gallery image. Returns null when the bitmap is
     * null or saving the image throws, and the inserted row is then deleted.
     */
    fun saveImage(
        cr: ContentResolver,
        bitmap: Bitmap?,
        title: String,
        description: String
    ): String? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, title)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title)
        values.put(MediaStore.Images.Media.DESCRIPTION, description)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // DATE_ADDED is counted in seconds and DATE_TAKEN in milliseconds, which is why only one
        // is divided.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())

        var url: Uri? = null
        var stringUrl: String? = null /* value to be returned */

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (bitmap != null) {
                val imageOut: OutputStream? = cr.openOutputStream(url!!)
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, imageOut)
                } finally {
                    imageOut!!.close()
                }

                val id = ContentUris.parseId(url)
                try {
                    // Wait until MINI_KIND thumbnail is generated.
                    var miniThumb = MediaStore.Images.Thumbnails.getThumbnail(
                        cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null
                    )
                    // The micro thumbnail is scaled to 50 by 50 from the mini one.
                    storeThumbnail(cr, miniThumb, id, 50f, 50f, MediaStore.Images.Thumbnails.MICRO_KIND)
                } catch (e: Exception) {
                    // The thumbnail is optional; the saved image is kept without it.
                }
            } else {
                // With no bitmap, the empty row inserted above is removed so the gallery keeps no
                // blank entry.
                cr.delete(url!!, null, null)
                url = null
            }
        } catch (e: Exception) {
            // A failure while saving the image drops the row and leaves the result null.
            if (url != null) {
                cr.delete(url, null, null)
                url = null
            }
        }

        if (url != null) {
            stringUrl = url.toString()
        }

        return stringUrl
    }


    /**
     * Scales the source bitmap to the given size and stores it as a thumbnail of the image with the given id.
     */
    private fun storeThumbnail(
        cr: ContentResolver,
        source: Bitmap,
        id: Long,
        width: Float,
        height: Float,
        kind: Int
    ): Bitmap? {

        // create the matrix to scale it
        val matrix = Matrix()

        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 1000x500
        // source gives 0.05 and 0.1, and both come out 50.
        val scaleX = width / source.width
        val scaleY = height / source.height

        matrix.setScale(scaleX, scaleY)

        val thumb = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)

        val values = ContentValues(4)
        values.put(MediaStore.Images.Thumbnails.KIND, kind)
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, id.toInt())
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.height)
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.width)

        val url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values)

        try {
            val thumbOut = cr.openOutputStream(url!!)
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut)
            thumbOut!!.close()
            return thumb
        } catch (ex: FileNotFoundException) {
            return null
        } catch (ex: IOException) {
            return null
        }

    }
}
