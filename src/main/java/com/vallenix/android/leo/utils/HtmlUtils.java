package com.vallenix.android.leo.utils;

import org.apache.commons.lang3.StringEscapeUtils;

public class HtmlUtils {
    public static String unescapeHtml(String str, int flags) {
        // flags is ignored. HTML 4 entities are unescaped, e.g. "&amp;" becomes "&".
        return StringEscapeUtils.unescapeHtml4(str);
    }
}
