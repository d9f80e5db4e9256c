/*
 * Supplies the app's in-memory bitmap cache as one lazily created instance, filling each miss by
 * downloading the image synchronously through BaseImageDownloader. decodeBitmap overrides the
 * FbBitmapCache hook, and its downloader subclass logs errors together with the URL. getCacheFile
 * reaches into the inherited diskCache to find a URL's file on disk.
 */
package com.vallenix.android.solar.common.cache;

import android.graphics.Bitmap;

import com.vallenix.android.solar.common.api.BaseImageDownloader;
import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.exception.ApiException;
import com.vallenix.android.solarcommon.exception.RequestAbortedException;
import com.vallenix.android.solarcommon.misc.FbBitmapCache;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.io.File;

public class AppBitmapCache extends FbBitmapCache {

	private static volatile AppBitmapCache instance;

	@Override
	protected Bitmap decodeBitmap(String url, boolean noprefetch) throws ApiException, RequestAbortedException {
		// With noprefetch set, requestSync gets a null activity; otherwise it gets the activity
		// currently held by CommonErrorHandler.
		FbActivity activity = noprefetch ? null : CommonErrorHandler.getInstance().getActivity();
		return (Bitmap) (new BaseImageDownloader(url) {
			@Override
			protected void dispatchError(ApiException e) {
				// AppBitmapCache.this is the log tag, because a bare this here would be the
				// anonymous downloader.
				ApeLog.error(AppBitmapCache.this, getUrl(), e);
			}
		}).requestSync(activity, false);
	}

	public static AppBitmapCache getInstance() {
		// Double-checked creation: the volatile field means a thread that sees it non-null also
		// sees a fully built cache.
		if (instance == null) {
			synchronized (AppBitmapCache.class) {
				if (instance == null) {
					instance = new AppBitmapCache();
				}
			}
		}
		return (AppBitmapCache) instance;
	}

    /**
     * Looks up the disk-cache file for url through getFile.
     */
    public File getCacheFile(String url) {
        return diskCache.getFile(url);
    }
}
