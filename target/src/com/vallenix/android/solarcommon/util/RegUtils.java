package com.vallenix.android.solarcommon.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegUtils {

    public enum AccountType {
        EMAIL, MOBILE, INVALID
    }

    /**
     * Local part allows letters, digits, underscore, hyphen and dots; after the at sign there must
     * be at least one dot.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[a-zA-Z0-9_\\-\\.]{1,}@[a-zA-Z0-9_\\-]{1,}\\.[a-zA-Z0-9_\\-.]{1,}$");

    public static boolean isEmail(String email) {
        // Null or empty input returns false before the pattern runs.
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        else {
            return EMAIL_PATTERN.matcher(email).matches();
        }
    }

    /**
     * Eleven digits: a leading 1, a second digit from 3 to 9, then nine more.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3456789]\\d{9}$");

    private static final Pattern USERNAME_PATTERN = Pattern.compile("[a-zA-Z0-9_\\-\\u4e00-\\u9fa5]*");

    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d+");

    /**
     * Needs at least one digit, so an empty string returns false.
     */
    public static boolean isDigits(String digits) {
        return DIGITS_PATTERN.matcher(digits).matches();
    }
}
