package com.vallenix.android.solarcommon.util;

public class FileSizeUtils {
    /**
     * Binary units with truncating division: 1536 gives "1KB" and 1048575 gives "1023KB".
     */
    public static String formatSize(long size) {
        String result;
        if (size < 1024) {
            result = size + "B";
        } else if (size < 1024 * 1024) {
            result = size / 1024 + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            result = size / (1024 * 1024) + "MB";
        } else {
            result = size / (1024 * 1024 * 1024) + "GB";
        }
        return result;
    }
}
