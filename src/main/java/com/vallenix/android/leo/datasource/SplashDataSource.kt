/*
 * Stores splash images as .png files in the "splash" cache subdirectory and decodes them back into
 * Bitmaps.
 */
package com.vallenix.android.leo.datasource

import android.graphics.Bitmap
import android.net.Uri
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache
import com.vallenix.android.solarcommon.util.ImageUtils

object SplashDataSource : ImageFileCache() {
    override fun getSubDirName(): String = "splash"

    override fun getFileExtension(): String = ".png"

    /**
     * Any exception while decoding the cached file for url yields null instead of propagating.
     */
    fun toFileName(url:String): Bitmap? {
        try {
            val bitmap = ImageUtils.decodeUriStream(Uri.fromFile(getFile(url)))
            return bitmap
        }catch (e:Exception){
            return null
        }
    }
}
