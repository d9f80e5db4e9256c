package com.zensazo.android.common.app.util;

import java.io.File;

public abstract class FileUtils {

    /**
     * Creates the directory and its missing parents; an existing directory is left as it is.
     */
    public static void mkdirs(File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.debug("FileUtils", "mkdirs failed: " + dir.getAbsolutePath());
        }
    }

    /**
     * True when the directory exists or could be created, and can be written.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        mkdirs(dir);
        return dir.isDirectory() && dir.canWrite();
    }

    /**
     * Deletes a file, or a directory with everything in it. A missing file is not an error.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            Logger.debug("FileUtils", "delete failed: " + file.getAbsolutePath());
        }
    }

    /**
     * Bytes of a file, or of all files under a directory; 0 for a missing file.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
