package com.zensazo.android.common.frog.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Hash {
    /**
     * One digest per thread, because a MessageDigest instance cannot be shared between threads.
     */
    private static final ThreadLocal<MessageDigest> digestHolder =
            new ThreadLocal<MessageDigest>() {
                protected MessageDigest initialValue() {
                    return createDigest();
                }

                protected synchronized MessageDigest createDigest() {
                    try {
                        return MessageDigest.getInstance("MD5");
                    } catch (NoSuchAlgorithmException e) {
                        // MD5 must be available
                        throw new RuntimeException(e);
                    }
                }
            };
    
    public static byte[] digest(byte[] input) {
        return digestRange(input, 0, input.length);
    }

    public static byte[] digestRange(byte[] input, int start, int len) {
        MessageDigest digest = digestHolder.get();
        digest.update(input, start, len);
        // digest() also resets the instance, so the per-thread digest is ready for the next input.
        return digest.digest();
    }
    
    public static long hashToLong(String str) throws UnsupportedEncodingException{
        return bytesToLong(digest(str.getBytes("UTF-8")));
    }
    
    /**
     * Reads the first 8 digest bytes big-endian and drops the rest. Masking with 0xFF stops sign
     * extension, so byte -1 adds 0xFF instead of all ones.
     */
    private static long bytesToLong(byte[] bytes){
        long res = 0;
        for (int i=0; i<8; i++){
            long val = bytes[i];
            val &= (long)0xFF;
            val <<= (7-i)*8;
            res |= val;
        }
        return res;
    }
}
