/*
 * Holds request parameter key names and a retry count as public static fields, none of them final,
 * so any code can reassign them.
 */
package com.vallenix.android.leo.network.params;

public class NetworkParams {
    public static String productIdKey = "_productId";
    public static String hostProductIdKey = "_hostProductId";
    public static String platformKey = "platform";
    public static String versionKey = "version";
    public static String vendorKey = "vendor";
    public static String udidKey = "UDID";
    public static String avKey = "av";
    public static String signKey = "sign";
    public static String debugUserKey = "__debug_user__";

    public static int maxRetryCount = 5;
}
