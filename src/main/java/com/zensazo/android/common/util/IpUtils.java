package com.zensazo.android.common.util;

import java.util.regex.Pattern;

public class IpUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    private static final Pattern IPV6_FULL = Pattern.compile("([0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}");

    private static final Pattern IPV6_COMPRESSED = Pattern.compile(
            "(([0-9a-fA-F]{1,4}(:[0-9a-fA-F]{1,4}){0,6})?)::(([0-9a-fA-F]{1,4}(:[0-9a-fA-F]{1,4}){0,6})?)");

    /**
     * True for a dotted IPv4 literal such as "10.0.0.1" or an IPv6 literal such as "fe80::1";
     * host names, null and "" give false.
     */
    public static boolean isIp(String address) {
        if (address == null) {
            return false;
        }
        if (IPV4.matcher(address).matches() || IPV6_FULL.matcher(address).matches()) {
            return true;
        }
        if (!IPV6_COMPRESSED.matcher(address).matches()) {
            return false;
        }
        // "::" stands for at least one zero group, so at most seven groups may be written around it.
        int groups = 0;
        for (String part : address.split(":")) {
            if (part.length() > 0) {
                groups++;
            }
        }
        return groups <= 7;
    }
}
