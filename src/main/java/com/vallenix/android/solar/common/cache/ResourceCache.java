package com.vallenix.android.solar.common.cache;

import android.graphics.Bitmap;

import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;

import java.io.File;
import java.io.IOException;

/**
 * The app's image file cache. Files are named from their key, so the same name always finds the
 * same file.
 */
public class ResourceCache extends ImageFileCache {

	private static volatile ResourceCache instance;

	/**
	 * The name of the image the current screen renders locally.
	 */
	private String localName;

	public static ResourceCache getInstance() {
		if (instance == null) {
			synchronized (ResourceCache.class) {
				if (instance == null) {
					instance = new ResourceCache();
				}
			}
		}
		return instance;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public boolean exists(String name) {
		return contains(name);
	}

	public File urlToFile(String name) {
		return getFile(name);
	}

	public File getCacheFile(String name) {
		return getFile(name);
	}

	public File put(String name, Bitmap bitmap) throws IOException {
		return saveBitmap(name, bitmap);
	}

	public File putBitmap(String name, Bitmap bitmap) throws IOException {
		return saveBitmap(name, bitmap);
	}
}
