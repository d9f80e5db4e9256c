package com.vallenix.android.solar.util;

import android.content.Context;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request paths for the signed API clients.
 */
public class RequestEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * "seconds:hmac": seconds is the server-time second (local clock plus offsetSeconds), hmac the
     * lower-case hex HMAC-SHA256 of "urlPath:seconds" keyed with salt. Null when the path or the
     * salt is empty.
     */
    public static String encode(Context context, String urlPath, String salt, int offsetSeconds) {
        if (urlPath == null || urlPath.isEmpty() || salt == null || salt.isEmpty()) {
            return null;
        }
        long seconds = System.currentTimeMillis() / 1000L + offsetSeconds;
        Charset utf8 = Charset.forName("UTF-8");
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt.getBytes(utf8), "HmacSHA256"));
            byte[] digest = mac.doFinal((urlPath + ":" + seconds).getBytes(utf8));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
                out[2 * i + 1] = HEX[digest[i] & 0x0f];
            }
            return seconds + ":" + new String(out);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
