package com.zensazo.android.common.app.storage;

import com.zensazo.android.common.app.util.DeviceUtils;
import com.zensazo.android.common.app.util.FileUtils;

import java.io.File;

public abstract class BaseStorage {

    /**
     * Runs before subclass fields are set, so getDirName must not depend on them.
     */
    protected BaseStorage() {
        FileUtils.mkdirs(getRootDir());
        FileUtils.mkdirs(getDir());
    }

    // dir name
    protected abstract String getDirName();

    // file name
    protected abstract String getFileName(String id);

    public File getDir() {
        return new File(getRootDir(), getDirName());
    }

    private File getRootDir() {
        return DeviceUtils.getStoreDir();
    }

    /**
     * The file for an id lives at store dir / getDirName() / getFileName(id).
     */
    public File getFile(String id) {
        return new File(getDir(), getFileName(id));
    }
}
