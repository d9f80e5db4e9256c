package com.vallenix.android.solarcommon.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Encrypts with a fixed embedded public key and returns Base64 without line breaks.
 */
public class RsaEncryptor {

    private static String publicKeyBase64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSovT1rrwzrGoMCFb6z8e+5lzVdAD5o8krGIwdfxrVE2OnMijUZdkQk7etPJvZ2JOVXghthAGUUJkDUE8n2ZMNFKPjMrQJI49ewVzqWOKOvgU6Iu60Sn0xpeietP1wWXBkszdV1WfNBJUo2hhPDnIPMGzzdfLW5rMu+tczeUriJQIDAQAB";
    private static PublicKey publicKey;

    static {
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
        }
        byte[] publicKeyBytes = Base64Util.decode(publicKeyBase64, Base64.NO_WRAP);
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        try {
            publicKey = keyFactory.generatePublic(publicKeySpec);
        } catch (InvalidKeySpecException e) {
        }
    }

    public static String encrypt(String cleartext) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The provider must be registered under the name "BC". With PKCS#1 v1.5 padding the
        // cleartext bytes must be at least 11 fewer than the key's modulus length.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING", java.security.Security.getProvider("BC"));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes() uses the platform default charset.
        byte[] result = cipher.doFinal(cleartext.getBytes());
        return Base64Util.encode(result, Base64.NO_WRAP);
    }
}
