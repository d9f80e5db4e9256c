package com.vallenix.android.leo.utils;

import com.vallenix.android.solarcommon.util.ApeLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzip(File zipFile, String dir) {
        try {
            // The stream is closed by unzipStream on every path.
            ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile));
            return unzipStream(is, dir);
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    public static boolean unzipStream(ZipInputStream is, String dir) {
        FileOutputStream fos = null;
        try {
            File unzipPath = new File(dir);
            // delete() fails on a non-empty directory, so old files may remain; same-named entries
            // are replaced below.
            if (unzipPath.exists())
                unzipPath.delete();
            unzipPath.mkdir();

            // True only if every entry is read without an exception; entries skipped by the path
            // check do not count as failures.
            for (ZipEntry ze; (ze = is.getNextEntry()) != null;) {
                String entryName = ze.getName();
                if (ze.isDirectory()) {
                    // Strips the trailing '/' of directory entries.
                    entryName = entryName.substring(0, entryName.length() - 1);
                    new File(dir + File.separator + entryName).mkdirs();
                } else {
                    File file = new File(dir + File.separator + entryName);
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(unzipPath.getCanonicalPath() + File.separator)) {
                        is.closeEntry();
                        continue;
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    // Throws if the parent directory does not exist yet, which ends the whole
                    // unzip with false.
                    file.createNewFile();
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    // read returns -1 at the end of the current entry, not of the archive.
                    while ((bytesRead = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                        fos.flush();
                    }
                    fos.close();
                }
                is.closeEntry();
            }
        } catch (Exception e) {
            ApeLog.error(ZipUtils.class, e);
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                ApeLog.error(ZipUtils.class, e);
            }
        }
        return true;
    }
}
