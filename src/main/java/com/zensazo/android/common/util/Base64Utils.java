package com.zensazo.android.common.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * flags are those of android.util.Base64, e.g. 2 (NO_WRAP). Bad input throws
     * IllegalArgumentException.
     */
    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }
}
