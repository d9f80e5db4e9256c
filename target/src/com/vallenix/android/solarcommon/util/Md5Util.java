package com.vallenix.android.solarcommon.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MessageDigest is not thread-safe, so each thread gets its own. digest() resets it, so it can
     * be reused.
     */
    private static final ThreadLocal<MessageDigest> md5Digest = new ThreadLocal<MessageDigest>() {
        @Override
        protected MessageDigest initialValue() {
            return createDigest();
        }

        protected synchronized MessageDigest createDigest() {
            try {
                return MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
    };


    public static byte[] digest(byte[] bytes) {
        return digest(bytes, 0, bytes.length);
    }

    public static byte[] digest(byte[] bytes, int offset, int len) {
        MessageDigest messageDigest = md5Digest.get();
        messageDigest.update(bytes, offset, len);
        return messageDigest.digest();
    }

    public static long digestToLong(String value) throws UnsupportedEncodingException {
        return toLong(digest(value.getBytes("UTF-8")));
    }

    /**
     * Packs the first 8 digest bytes big-endian into a long. The mask undoes sign extension, so
     * byte 0x80 contributes 0x80 rather than all ones.
     */
    private static long toLong(byte[] digested) {
        long hash = 0;
        for (int i = 0; i < 8; i++) {
            hash |= (((long) digested[i]) & 255L) << (8 * (7 - i));
        }
        return hash;
    }
}
