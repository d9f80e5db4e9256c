package com.vallenix.android.solarcommon.util;

import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Null-safe string checks and helpers shared by the app.
 */
public class StringUtils {

    /**
     * An http or https address with a host, and no whitespace anywhere.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+([/?#]\\S*)?$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty and whitespace-only text are blank: " \n" is blank, " a " is not.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    /**
     * "https://a.b/c?d=1" is a url; "a.b/c", "ftp://a.b" and "http://a b" are not.
     */
    public static boolean isUrl(String str) {
        return !isEmpty(str) && URL_PATTERN.matcher(str).matches();
    }

    /**
     * Joins the items' string forms with the separator. With skipEmpty, null items and items
     * whose string is empty are left out, so ["a", "", "b"] with "," gives "a,b" instead of "a,,b".
     */
    public static String join(Collection<?> items, String separator, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            String s = String.valueOf(item);
            if (skipEmpty && (item == null || s.isEmpty())) {
                continue;
            }
            if (!first) {
                sb.append(separator);
            }
            sb.append(s);
            first = false;
        }
        return sb.toString();
    }

    public static String join(String[] items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * Splits at each occurrence of the separator, taken literally, keeping empty parts. Empty input
     * gives an empty array; "a;b;" with ";" gives ["a", "b", ""].
     */
    public static String[] split(String str, String separator) {
        return TextUtils.split(str, Pattern.quote(separator));
    }

    /**
     * Shortens the text with a trailing ellipsis so that, drawn at textSize, it is no wider than
     * maxWidth. Text that fits is returned whole.
     */
    public static String fitToWidth(String text, float maxWidth, float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
    }
}
