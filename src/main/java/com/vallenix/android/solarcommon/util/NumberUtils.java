package com.vallenix.android.solarcommon.util;

public class NumberUtils {
    public static int parseInt(String intValue) {
        return parseInt(intValue, 0);
    }

    /**
     * Null, empty, non-numeric, padded or out-of-int-range input all return defaultValue.
     */
    public static int parseInt(String intValue, int defaultValue) {
        if (StringUtils.isEmpty(intValue)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(intValue);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * True when a and b are more than maxDiff apart, in either direction.
     */
    public static boolean differsMoreThan(long a, long b, long maxDiff) {
        return Math.abs(a - b) > maxDiff;
    }
}
