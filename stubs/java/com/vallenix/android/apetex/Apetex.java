// Stand-in for the apetex response codec, which is not in the tree and no registry serves: its
// cipher is unknown, so the stand-in takes the payload as sent in plain text (UTF-8) inside the
// Base64 body that ApeHttpClients already decodes.
package com.vallenix.android.apetex;

import java.nio.charset.Charset;

public class Apetex {

    public static String decode(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }
}
