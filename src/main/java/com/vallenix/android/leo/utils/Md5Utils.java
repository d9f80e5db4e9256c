/*
 * Computes a file's MD5 checksum as a 32-character lowercase hex string by streaming the whole
 * file through a DigestInputStream.
 */
package com.vallenix.android.leo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    public static String getFileMd5(File file) {
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);

            // Reads in 256 KiB chunks, and the digest updates as a side effect of each read. read
            // returns -1 at end of file, which stops the loop.
            byte[] buffer = new byte[1024 * 256];
            while (digestInputStream.read(buffer) > 0) ;
            messageDigest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending. A byte of 0x0A gives
                // "a", which the padding below turns into "0a", so 16 bytes always give 32
                // characters.
                String temp = Integer.toHexString(0xFF & resultByteArray[i]);
                if (temp.length() == 1) {
                    sb.append("0");
                }
                sb.append(temp);
            }
            return sb.toString();

        } catch (Exception e) {
        } finally {
            try {
                if (digestInputStream != null) {
                    digestInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
            }
        }

        // Reached only when an exception was swallowed, for example a missing file or a read
        // error. Callers get "" in place of a checksum.
        return "";
    }
}
