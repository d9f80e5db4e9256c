package com.zensazo.android.common.network.dns;

public class HttpDnsConfig {

    /**
     * Formatted with two arguments in order: the hex-encrypted hostname, then accountId.
     */
    public String urlTemplate;
    public String accountId;

    /**
     * keyAlgorithm and cipherTransformation must match on both encryption and decryption.
     */
    public String secretKey;

    public String keyAlgorithm;

    public String cipherTransformation;

}
