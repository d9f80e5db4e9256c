package com.vallenix.android.solar.common.cache;

import android.graphics.Bitmap;

import com.vallenix.android.solarcommon.misc.FbBitmapCache;

/**
 * Bitmap cache for thumbnails that the app stores itself: nothing is downloaded, a key missing
 * from memory is only looked up in the file cache.
 */
public class DiskBitmapCache extends FbBitmapCache {

	private static volatile DiskBitmapCache instance;

	public static DiskBitmapCache getInstance() {
		if (instance == null) {
			synchronized (DiskBitmapCache.class) {
				if (instance == null) {
					instance = new DiskBitmapCache();
				}
			}
		}
		return instance;
	}

	@Override
	protected Bitmap decodeBitmap(String key, boolean squareCut) {
		return diskCache.loadBitmap(key, -1);
	}
}
