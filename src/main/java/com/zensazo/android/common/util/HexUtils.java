/*
 * Converts bytes to lower-case hex and back. encodeHex looks up each half-byte in DIGITS, and
 * decodeHex reads the characters in pairs through toDigit, which reports bad input as the checked
 * HexDecodeException.
 */
package com.zensazo.android.common.util;

public class HexUtils {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, e.g. {0x0f, (byte) 0xa0} gives "0fa0".
     */
    public static String encodeHex(byte[] data) {
        // Each byte gives exactly two characters, so an empty array gives "".
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // The mask drops the sign bits that >> copies in for negative bytes: (byte) 0xa0 >> 4
            // is -6, and -6 & 0x0f is 10, which is 'a'.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * Reads digits of either case; an odd count or a non-hex character throws.
     */
    public static byte[] decodeHex(char[] data) throws HexDecodeException {
        // Checked first, so each byte below has both of its digits.
        if (data.length % 2 != 0) {
            throw new HexDecodeException("odd number of hex digits: " + data.length);
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0; i < out.length; i++) {
            // 'a' then '0' gives (10 << 4) | 0, which is 0xa0 and is stored as the byte -96.
            out[i] = (byte) ((toDigit(data[2 * i], 2 * i) << 4) | toDigit(data[2 * i + 1], 2 * i + 1));
        }
        return out;
    }

    private static int toDigit(char c, int index) throws HexDecodeException {
        int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new HexDecodeException("illegal hex character " + c + " at " + index);
        }
        return digit;
    }

    public static class HexDecodeException extends Exception {
        public HexDecodeException(String message) {
            super(message);
        }
    }
}
