package com.zensazo.android.common.util;

public class DurationUtils {

    /**
     * Milliseconds to whole seconds, rounded to the nearest, e.g. 1499 gives 1 and 1500 gives 2.
     */
    public static int toSeconds(long millis) {
        return (int) ((millis + 500) / 1000);
    }
}
