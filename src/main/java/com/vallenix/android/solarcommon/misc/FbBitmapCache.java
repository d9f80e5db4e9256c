/*
 * Caches bitmaps at two levels: a weak LRU memory cache in front of a file cache, with decoding
 * left to subclasses. loadBitmap checks memory, then disk, and on a miss takes a per-key lock,
 * checks again and decodes through decodeBitmap. It then stores the result at both levels. Every
 * write or removal for a key goes through lockKey and unlockKey, so work on the same key runs one
 * thread at a time, while other keys proceed in parallel.
 */
package com.vallenix.android.solarcommon.misc;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A bitmap cache backed by a weak LRU memory cache and a file cache.
 */
public abstract class FbBitmapCache {
    /**
     * Budget in bytes, as measured by sizeOf: 4 * 1024 * 1024 = 4,194,304. One 1024x1024
     * ARGB_8888 bitmap (4096 row bytes * 1024 rows) fills it alone.
     */
    private final int maxSize = 4 * 1024 * 1024;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    protected WeakLruCache<String, Bitmap> memoryCache;
    /**
     * A field initializer, so the file cache exists before the constructor body builds the memory
     * cache.
     */
    protected ImageFileCache diskCache = createDataSource();
    /**
     * Keys currently being loaded, written or removed; it serves both as the lock set and as the
     * monitor that waiting threads block on.
     */
    private final Set<String> loadingKeys = new HashSet<String>();

    protected FbBitmapCache() {
        memoryCache = new WeakLruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Memory cost is row bytes times height, so a null entry costs nothing against the
                // 4 MB budget.
                return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
            }

            @Override
            protected Bitmap create(String key) {
                // Returning null means a miss is never filled automatically; loading happens only
                // in loadBitmap.
                return null;
            }
        };
    }

    /**
     * An empty key gives null. Otherwise it checks memory first, then disk, and a disk hit is put
     * back into memory.
     */
    public Bitmap getCachedBitmap(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        // A recycled bitmap counts as a miss. removeBitmap recycles the bitmap and then removes
        // it, and that removal leaves a weak reference behind, so memory can still return the
        // recycled object.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = diskCache.loadBitmap(key, -1);
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public Bitmap loadUriBitmap(Uri uri, final int maxWidth, final int maxHeight, final boolean isSquare) throws IOException {
        // The key includes the size limits and square flag, so one URI decoded at two sizes gives
        // two separate cache entries.
        String key = ImageUtils.buildCacheKey(uri, maxWidth, maxHeight, isSquare);
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap == null) {
            bitmap = ImageUtils.decodeUriSampled(uri, maxWidth, maxHeight, isSquare);
            // Only the disk cache gets the decoded bitmap here; the next getCachedBitmap call
            // moves it into memory.
            diskCache.saveBitmap(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap getBitmap(String key) throws RequestAbortedException, ApiException {
        return loadBitmap(key, false);
    }

    public Bitmap loadBitmap(String key, boolean squareCut) throws RequestAbortedException, ApiException {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = getCachedBitmap(key);
        if (bitmap != null) {
            return bitmap;
        }
        lockKey(key);
        try {
            // Checked again under the lock: if another thread loaded the key while this one
            // waited, its result is reused, so each key is decoded once.
            bitmap = getCachedBitmap(key);
            if (bitmap != null) {
                return bitmap;
            }
            bitmap = decodeBitmap(key, squareCut);
            if (bitmap != null) {
                memoryCache.put(key, bitmap);
                try {
                    // A failed disk write is only logged; the bitmap still comes back and stays in
                    // memory.
                    diskCache.saveBitmap(key, bitmap);
                } catch (IOException e) {
                    ApeLog.error(this, e);
                }
            } else {
                ApeLog.error(this, "bitmap == null: " + key);
            }
        } finally {
            unlockKey(key);
        }
        return bitmap;
    }

    protected abstract Bitmap decodeBitmap(String key, boolean squareCut) throws ApiException, RequestAbortedException;

    public void cacheBitmap(String key, Bitmap bitmap) {
        lockKey(key);
        try {
            diskCache.saveBitmap(key, bitmap);
        } catch (IOException e) {
            ApeLog.error(this, e);
        } finally {
            unlockKey(key);
        }
    }

    public void cacheUri(String key, Uri uri) {
        lockKey(key);
        try {
            diskCache.saveUri(key, uri);
        } catch (IOException e) {
            ApeLog.error(this, e);
        } finally {
            unlockKey(key);
        }
    }

    public void removeBitmap(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        lockKey(key);
        try {
            Bitmap bitmap = memoryCache.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Recycling frees the pixels at once; any caller still holding this bitmap must
                // not draw it after removal.
                bitmap.recycle();
            }
            memoryCache.remove(key);
            diskCache.remove(key);
        } finally {
            unlockKey(key);
        }
    }

    public void clearMemory() {
        memoryCache.clear();
    }

    /**
     * Blocks until no other thread holds the key, then claims it. It is not reentrant, so a thread
     * that already holds a key must not lock it again. Interrupts are ignored and the wait
     * continues.
     */
    protected void lockKey(String key) {
        synchronized (loadingKeys) {
            while (loadingKeys.contains(key)) {
                try {
                    loadingKeys.wait();
                } catch (InterruptedException e) {
                }
            }
            loadingKeys.add(key);
        }
    }

    protected void unlockKey(String key) {
        synchronized (loadingKeys) {
            loadingKeys.remove(key);
            // notifyAll rather than notify, because the waiting threads may be waiting on
            // different keys and each has to check its own.
            loadingKeys.notifyAll();
        }
    }

    /**
     * Looks only at the file cache, so a bitmap that exists only in memory is reported as not
     * cached.
     */
    public boolean isCached(String key) {
        return diskCache.contains(key);
    }

    @SuppressWarnings("unchecked")
    protected <T extends ImageFileCache> T createDataSource() {
        // Unchecked cast, so a subclass that expects a narrower file cache type receives whatever
        // the manager returns.
        return (T) DataSourceManager.getInstance().getFileCache();
    }
}
