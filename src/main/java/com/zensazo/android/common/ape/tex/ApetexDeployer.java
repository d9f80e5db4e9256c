/*
 * Copies a zip bundled as a raw resource into the store directory and unpacks it into an "apetex"
 * subfolder. DirSizeStore holds the unpacked folder's byte size. deploy skips the work when that
 * stored size is positive and equals the size on disk. It resets the size to 0 before copying and
 * records the new size only after a full unzip, so an interrupted run is redone on the next call.
 * Any exception during the copy or unzip is swallowed, which leaves the stored size at 0.
 */
package com.zensazo.android.common.ape.tex;

import com.zensazo.android.common.textcheck.R;
import com.zensazo.android.common.app.AppContext;
import com.zensazo.android.common.app.util.DeviceUtils;
import com.zensazo.android.common.app.util.FileUtils;
import com.zensazo.android.common.ape.store.DirSizeStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApetexDeployer {
    /**
     * Resolved once when the class loads, through DeviceUtils.getStoreDir, so the application
     * context must be installed before this class is first used.
     */
    static final File baseDir = DeviceUtils.getStoreDir();
    public static final File apetexDir = new File(baseDir, "apetex");
    static final String apetexPath = apetexDir.getAbsolutePath();
    /**
     * readCount and readBuffer are static and shared by every unzipToApetex call.
     */
    private static int readCount = 0;
    private static byte[] readBuffer = new byte[4096];

    public static void deploy() {
        // early return
        if (isApetexExist()) {
            return;
        }

        // early return
        if (!checkSpace()) {
            return;
        }

        // set to 0 in case of partial copy
        getApetexStore().setDirSize(0);
        FileUtils.mkdirs(baseDir);

        // copy raw resource
        File moduleFile = new File(baseDir, "apetex.local");
        FileUtils.delete(moduleFile);
        InputStream is = AppContext.getContext().getResources()
                .openRawResource(R.raw.apetex);
        try {
            OutputStream os = null;
            byte[] buffer = new byte[1024];
            int length;
            try {
                // Opened in append mode, which is why the file is deleted first; a leftover file
                // would otherwise be extended rather than replaced.
                os = new FileOutputStream(moduleFile, true);
                // The loop ends when read returns 0 or -1.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                is.close();
                if (os != null) {
                    os.close();
                }
            }
            // unzip
            unzipToApetex(moduleFile, apetexDir);
            // dir size
            getApetexStore().setDirSize(FileUtils.sizeOf(apetexDir));
            // housekeeping
            FileUtils.delete(moduleFile);
        } catch (Exception e) {

        }
    }

    private static boolean isApetexExist() {
        long dirSize = getApetexStore().getDirSize();
        // A stored size of 0, from a fresh install or a run that did not finish, always counts as
        // not deployed, as does any mismatch with the folder's current size.
        return dirSize > 0 && dirSize == FileUtils.sizeOf(apetexDir);
    }

    private static boolean checkSpace() {
        // 1 << 20 is 1,048,576, so deploy needs at least 20,971,520 bytes usable on the store
        // directory's partition.
        final long ONE_MEGA = 1 << 20;
        // should not less than 20M
        if (DeviceUtils.getUsableSpace() < 20 * ONE_MEGA) {
            return false;
        }
        return true;
    }

    /**
     * Entry names are resolved against dest. Directory entries are created, and file entries are
     * written at their path.
     */
    private static void unzipToApetex(File src, File dest) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(src));
        try {
            ZipEntry entry;
            // Entries arrive in stream order, and each read on the ZipInputStream returns only the
            // current entry's bytes, stopping at its end.
            while ((entry = zipInputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    FileUtils.mkdirs(new File(dest, entry.getName()));
                } else {
                    OutputStream os = new FileOutputStream(new File(dest, entry.getName()));
                    try {
                        while ((readCount = zipInputStream.read(readBuffer)) > 0) {
                            os.write(readBuffer, 0, readCount);
                        }
                    } finally {
                        os.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    private static DirSizeStore getApetexStore() {
        return DirSizeStore.getInstance();
    }

}
