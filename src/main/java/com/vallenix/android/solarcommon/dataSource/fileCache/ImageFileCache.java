/*
 * Caches images as files in an "image" folder under the cache root, naming each file after its
 * key's hash code plus ".png". Bitmaps are written PNG-compressed, and streams and content URIs
 * are copied byte for byte. Since every operation maps keys through the same hash naming,
 * contains, getFile, remove and clearExcept agree on which file a key owns.
 */
package com.vallenix.android.solarcommon.dataSource.fileCache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.util.FileUtils;
import com.vallenix.android.solarcommon.util.ImageUtils;
import com.vallenix.android.solarcommon.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ImageFileCache extends FileCacheBase {

    /**
     * Orders files by ascending last-modified time.
     */
    private static Comparator<File> lastModifiedComparator = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            return compareLastModified(f1, f2);
        }

        public int compareLastModified(File f1, File f2) {
            return f1.lastModified() < f2.lastModified() ? -1 : 1;
        }
    };

    public boolean contains(String key) {
        return fileExists(toFileName(key));
    }

    public void remove(String key) {
        File file = getCachedFile(toFileName(key));
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes every cached file whose key is not in the given list.
     */
    public void clearExcept(List<String> keys) {
        // Keys are hashed as on save, so a file survives if any kept key has the same hash code.
        List<String> fileNames = toFileNames(keys);
        File[] list = getDir().listFiles();
        // listFiles returns null when the folder is missing or cannot be read.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            File f = list[i];
            // Only regular files are deleted; subfolders stay.
            if (f.exists() && f.isFile() && !fileNames.contains(f.getName())) {
                f.delete();
            }
        }
    }

    public Bitmap loadBitmap(String key, int maxSize) {
        return ImageUtils.decodeUriScaled(Uri.fromFile(getFile(key)), maxSize);
    }

    public File saveBitmap(String key, Bitmap bitmap) throws IOException {
        return writeBitmap(getDir(), key, bitmap);
    }

    public File saveUri(String key, Uri source) throws IOException {
        InputStream in = null;

        try {
            in = getApplication().getContentResolver().openInputStream(source);
            // Closed here in finally even if copying fails, since saveStream does not close its
            // input.
            return saveStream(key, in);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public File saveStream(String key, InputStream input) throws IOException {
        String name = toFileName(key);
        File file = new File(getDir(), name);
        // Any earlier file for the key is deleted before the new copy is written.
        file.delete();
        FileUtils.prepareFile(file);
        FileOutputStream output = new FileOutputStream(file);
        try {
            final byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((count = input.read(buffer)) > 0) {
                output.write(buffer, 0, count);
            }
        } finally {
            output.close();
        }
        return file;
    }

    public File getFile(String key) {
        return new File(getDir(), toFileName(key));
    }

    private File writeBitmap(File dir, String key, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            String name = toFileName(key);
            File file = new File(dir, name);
            file.delete();
            FileUtils.prepareFile(file);
            output = new FileOutputStream(file);
            // Quality 100 is requested, but PNG is lossless and ignores it.
            bitmap.compress(getCompressFormat(), 100, output);
            output.close();
            return file;
        } catch (Throwable e) {
            // Any failure, including an IOException from the file, reaches saveBitmap's caller
            // unwrapped.
            throw sneakyThrow(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private String toFileName(String key) {
        // Example: key "a" has hashCode 97 and maps to "97.png"; keys with equal hash codes share
        // one file.
        return String.valueOf(key.hashCode()) + getFileExtension();
    }

    private List<String> toFileNames(List<String> keys) {
        List<String> names = new ArrayList<String>();
        for (String key : keys) {
            // Must match toFileName, or clearExcept would delete files that kept keys own.
            names.add(String.valueOf(key.hashCode()) + getFileExtension());
        }
        return names;
    }

    protected Bitmap.CompressFormat getCompressFormat() {
        return Bitmap.CompressFormat.PNG;
    }

    @Override
    protected String getSubDirName() {
        return "image";
    }

    /**
     * A subclass that changes getCompressFormat should change this extension to match.
     */
    protected String getFileExtension() {
        return ".png";
    }

    /**
     * Deletes all cached files.
     */
    public void clear() {
        File[] files = getDir().listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    @Override
    protected boolean usesExternalStorage() {
        // False keeps files in the subfolder directly under the root, shared by all user tokens.
        return false;
    }

    // Rethrows any throwable unchanged, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Set once at class load: 100 MiB (104857600 bytes) on large-storage devices, otherwise 20 MiB
     * (20971520 bytes).
     */
    public static long maxSize;

    static {
        if (DeviceConfig.getInstance().hasLargeStorage()) {
            maxSize = 100 * 1024 * 1024;
        } else {
            maxSize = 20 * 1024 * 1024;
        }
    }
}
