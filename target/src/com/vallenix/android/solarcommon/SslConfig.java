package com.vallenix.android.solarcommon;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * These are static fields, so one factory and one trust manager are shared across the whole
 * process.
 */
public class SslConfig {
    public static SSLSocketFactory sslSocketFactory;
    public static X509TrustManager trustManager;

}
