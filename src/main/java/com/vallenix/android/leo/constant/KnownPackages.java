/*
 * Plain string constants naming Android application packages: a group of security and
 * system-manager apps, two further apps and one app store. Nothing is computed here, and the
 * fields are not final, so any code can reassign them.
 */
package com.vallenix.android.leo.constant;

public class KnownPackages {

    public static String qihooSafePackage = "com.qihoo360.mobilesafe";
    public static String lbeSecurityPackage = "com.lbe.security";
    public static String kingrootPackage = "com.kingroot.master";
    public static String lenovoSafePackage = "com.lenovo.safecenter";
    public static String miuiSecurityPackage = "com.miui.securitycenter";
    public static String coloredSafePackage = "com.coloros.safecenter";
    public static String huaweiManagerPackage = "com.huawei.systemmanager";

    public static String gaokaoPackage = "com.vallenix.android.gaozhong";
    public static String tutorPackage = "com.zensazo.tutor";

    public static String huaweiAppMarketPackage = "com.huawei.appmarket";
}
