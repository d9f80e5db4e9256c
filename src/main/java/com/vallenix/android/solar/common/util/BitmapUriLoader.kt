package com.vallenix.android.solar.common.util

import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ByteArrayLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.ByteArrayInputStream
import java.io.InputStream

class BitmapUriLoader : ModelLoader<Uri, InputStream> {

    /**
     * Registered with Glide to build a new stateless loader for each request; teardown has nothing
     * to release.
     */
    class Factory : ModelLoaderFactory<Uri, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
            return BitmapUriLoader()
        }

        override fun teardown() {

        }
    }

    class ByteArrayStreamDecoder : ByteArrayLoader.Converter<InputStream> {
        override fun getDataClass(): Class<InputStream> {
            return InputStream::class.java
        }

        override fun convert(model: ByteArray): InputStream {
            return ByteArrayInputStream(model)
        }
    }

    override fun handles(model: Uri): Boolean {
        return BitmapMemoryCache.scheme() == model.scheme &&
                BitmapMemoryCache.host() == model.host
    }

    override fun buildLoadData(
        model: Uri, width: Int, height: Int,
        options: Options): ModelLoader.LoadData<InputStream>? {
        val bitmap = BitmapMemoryCache.get(model)
        // The bitmap goes through JPEG at quality 90, so any alpha channel in the cached bitmap is
        // lost before Glide decodes it.
        val bytes = BitmapUtils.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 90)
        return ByteArrayLoader<InputStream>(ByteArrayStreamDecoder())
            .buildLoadData(bytes, width, height, options)
    }
}
