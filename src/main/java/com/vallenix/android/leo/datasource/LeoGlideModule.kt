/*
 * Sets Glide's app-wide defaults. The memory cache and bitmap pool are sized by Glide's own
 * MemorySizeCalculator. Disk caching goes to a "glide" folder under DeviceConfig's store
 * directory, capped at 30 MB. Images decode as RGB_565 by default. Manifest module parsing is
 * switched off, so only this annotated module configures Glide.
 */
package com.vallenix.android.leo.datasource

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.vallenix.android.solarcommon.DeviceConfig

@GlideModule
class LeoGlideModule: AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        val calculator = MemorySizeCalculator.Builder(context).build()

        val memoryCacheSize = calculator.memoryCacheSize.toLong()
        val bitmapPoolSize = calculator.bitmapPoolSize.toLong()

        builder.setMemoryCache(LruResourceCache(memoryCacheSize))
        builder.setBitmapPool(LruBitmapPool(bitmapPoolSize))

        val deviceConfig = DeviceConfig.getInstance()
        val file = deviceConfig.storeDir
        val cachePath = file.absolutePath + "/glide"
        // 30 * 1024 * 1024 = 31,457,280 bytes. The L suffix makes the product a Long.
        val diskCacheSize = 30 * 1024 * 1024L
        builder.setDiskCache(DiskLruCacheFactory(cachePath, diskCacheSize))

        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. This halves bitmap memory
        // but drops alpha.
        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)

        builder.setDefaultRequestOptions(requestOptions)
    }

    /**
     * Returning false stops Glide from also scanning AndroidManifest for legacy GlideModule
     * entries.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
