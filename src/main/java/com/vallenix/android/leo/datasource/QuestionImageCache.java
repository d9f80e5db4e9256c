/*
 * A lazily created, process-wide ImageFileCache that saves question images as PNG files with a
 * .png extension in their own subdirectory, while the parent class does the file work.
 */
package com.vallenix.android.leo.datasource;

import android.graphics.Bitmap;

import com.vallenix.android.solarcommon.dataSource.fileCache.ImageFileCache;

public class QuestionImageCache extends ImageFileCache {
    /**
     * volatile makes sure that a thread which sees a non-null value also sees a fully built
     * object, which the double-checked lock below depends on.
     */
    private static volatile QuestionImageCache instance;
    private QuestionImageCache() {}

    public static QuestionImageCache getRootDir() {
        // The first check skips the lock once the object exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (QuestionImageCache.class) {
                if (instance == null) {
                    instance = new QuestionImageCache();
                }
            }
        }
        return instance;
    }

    @Override
    protected Bitmap.CompressFormat getCompressFormat() {
        return Bitmap.CompressFormat.PNG;
    }

    @Override
    protected String getSubDirName() {
        return "questionimage";
    }

    @Override
    protected String getFileExtension() {
        return ".png";
    }
}
