package com.zensazo.android.common.media.database;

import com.zensazo.android.common.app.storage.BaseStorage;
import com.zensazo.android.common.util.HexUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local copies of media files, one file per url under the store dir's "media" folder.
 */
public class MediaCacheManager extends BaseStorage {

    private static volatile MediaCacheManager instance;

    private MediaCacheManager() {
    }

    public static MediaCacheManager getInstance() {
        if (instance == null) {
            synchronized (MediaCacheManager.class) {
                if (instance == null) {
                    instance = new MediaCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * The file that holds (or would hold) the media of this url; it need not exist.
     */
    public File getCacheFile(String url) {
        return getFile(url);
    }

    @Override
    protected String getDirName() {
        return "media";
    }

    /**
     * The MD5 of the url in hex, so any url gives a valid file name.
     */
    @Override
    protected String getFileName(String url) {
        try {
            return HexUtils.encodeHex(MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
