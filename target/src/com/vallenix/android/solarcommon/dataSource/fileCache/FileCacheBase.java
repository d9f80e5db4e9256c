package com.vallenix.android.solarcommon.dataSource.fileCache;

import android.app.Application;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.util.FileUtils;

import java.io.File;

/**
 * Files live under the device cache root. They sit either directly in a subdirectory or, when
 * external storage is used, inside a directory named by the user token.
 */
public abstract class FileCacheBase {
    /**
     * Calls usesExternalStorage() and getSubDirName() before subclass fields are set, so those
     * methods must not read subclass state.
     */
    protected FileCacheBase() {
        FileUtils.ensureDir(getRootDir());
        if (usesExternalStorage()) {
            FileUtils.ensureDir(getKeyedDir());
            FileUtils.ensureDir(getKeyedSubDir());
        } else {
            FileUtils.ensureDir(getRootSubDir());
        }
    }

    private File getKeyedDir() {
        // Token is read on every call, so each user's files go to a separate directory.
        String id = CommonErrorHandler.getInstance().getUserToken();
        return new File(getRootDir(), id);
    }

    private File getRootDir() {
        return DeviceConfig.getInstance().getCacheRootDir();
    }

    protected File getDir() {
        if (usesExternalStorage()) {
            return getKeyedSubDir();

        } else {
            return getRootSubDir();
        }
    }

    private File getKeyedSubDir() {
        return new File(getKeyedDir(), getSubDirName());
    }

    private File getRootSubDir() {
        return new File(getRootDir(), getSubDirName());
    }

    protected abstract boolean usesExternalStorage();

    protected abstract String getSubDirName();

    public boolean fileExists(String filename) {
        return getCachedFile(filename).exists();
    }

    protected File getCachedFile(String filename) {
        return new File(getDir(), filename);
    }

    protected Application getApplication() {
        return FbApplication.getInstance();
    }
}
