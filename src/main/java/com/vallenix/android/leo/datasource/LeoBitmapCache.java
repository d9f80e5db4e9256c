/*
 * Process-wide bitmap cache that decodes images with Glide and keeps them in the memory and disk
 * tiers inherited from FbBitmapCache. The disk side comes from the cache store of AppDataSource.
 * decodeBitmap loads by key, and saveBitmap stores an already decoded bitmap in both tiers under
 * the lock for that key.
 */
package com.vallenix.android.leo.datasource;

import android.graphics.Bitmap;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.io.IOException;

public class LeoBitmapCache extends FbBitmapCache {

    private static volatile LeoBitmapCache instance;

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a half-built
     * instance.
     */
    public static LeoBitmapCache getInstance() {
        if (instance == null) {
            synchronized (LeoBitmapCache.class) {
                if (instance == null) {
                    instance = new LeoBitmapCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap decodeBitmap(String key, boolean fromOrigin)
            throws ApiException {
        try {
            // Integer.MIN_VALUE for both sizes is the Glide original-size value; get() blocks
            // until decoding ends, so this must run off the main thread.
            Bitmap bitmap = com.bumptech.glide.Glide.with(LeoApplication.getInstance()).asBitmap().load(key)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            return bitmap;
        } catch (Throwable e) {
            throw new ApiException(e);
        }
    }

    public void saveBitmap(String url, Bitmap bitmap) {
        lockKey(url);
        try {
            this.memoryCache.put(url, bitmap);
            try {
                this.diskCache.saveBitmap(url, bitmap);
            } catch (IOException e) {
                // A disk failure is only logged, and the memory entry stays in place.
                ApeLog.error(this, e);
            }
        } finally {
            // Runs in finally, so a throwing put cannot leave the key locked.
            unlockKey(url);
        }
    }

    @Override
    public ImageFileCache createDataSource() {
        return AppDataSource.getInstance().getCacheStore();
    }
}
