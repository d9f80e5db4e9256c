package com.vallenix.android.solarcommon.util;

public class ArrayUtils {
    /**
     * Shared zero-length array; with no elements it can be handed out without copying.
     */
    public static final int[] EMPTY_INT_ARRAY = new int[0];

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

}
