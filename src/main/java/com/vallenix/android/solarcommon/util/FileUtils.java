package com.vallenix.android.solarcommon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File and directory helpers.
 */
public class FileUtils {

    /**
     * Creates the directory and its parents when missing. Returns whether it exists as a
     * directory afterwards, so a plain file in the way gives false.
     */
    public static boolean ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    public static boolean ensureDirectory(File dir) {
        return ensureDir(dir);
    }

    public static boolean makeDirs(String path) {
        return ensureDir(new File(path));
    }

    /**
     * Makes sure the parent directory of a file about to be written exists.
     */
    public static void prepareFile(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !ensureDir(parent)) {
            throw new IOException("cannot create directory " + parent);
        }
    }

    /**
     * Writes the text as UTF-8, replacing the file's content.
     */
    public static void writeText(File file, String text) throws IOException {
        prepareFile(file);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    /**
     * The size in bytes of a file, or of everything inside a directory. 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * Deletes everything inside the directory but keeps the directory itself.
     */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * Deletes a file, or a directory with everything in it. Returns whether it is gone.
     */
    public static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            clearDir(file);
        }
        return file.delete() || !file.exists();
    }
}
