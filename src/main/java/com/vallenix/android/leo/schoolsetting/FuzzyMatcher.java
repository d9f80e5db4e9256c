package com.vallenix.android.leo.schoolsetting;

public class FuzzyMatcher {
    // 在 s 中跳过字符直到与 prefix 首字符相同，之后要求 prefix 连续匹配
    public static boolean matchesPrefix(String s, String prefix) {
        if (s != null && prefix != null) {
            // A prefix longer than s can never match.
            if (prefix.length() > s.length()) {
                return false;
            }
            int si = 0;
            int pi = 0;
            // Once matching has started, a mismatch fails with no retry later in s. For example, s
            // "abxabc" with prefix "abc" returns false.
            do {
                if (s.charAt(si) == prefix.charAt(pi)) {
                    ++si;
                    ++pi;
                } else if (pi > 0) {
                    return false;
                } else {
                    ++si;
                }
            } while (si < s.length() && pi < prefix.length());
            if (pi == prefix.length()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }
}
