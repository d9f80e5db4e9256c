/*
 * Thin static pass-throughs to android.util.Base64: each method forwards its arguments unchanged
 * and returns that class's result.
 */
package com.vallenix.android.solarcommon.util;

import android.util.Base64;

/**
 * Base64 through android.util.Base64; flags are its flags, e.g. Base64.NO_WRAP.
 */
public class Base64Util {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }

    /**
     * Same call as encodeToString below, so both give identical text for equal input and flags.
     */
    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
