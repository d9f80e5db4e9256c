/*
 * Checks a nickname one character at a time and shows a toast with the reason when it is rejected.
 * Each character must be a CJK ideograph in U+4E00 to U+9FA5, an ASCII letter or digit, an
 * underscore, a hyphen or a space. Any other character fails the check at once, before length is
 * considered. Ideographs weigh two and every other character weighs one, and the weighted total
 * may not exceed 20.
 */
package com.vallenix.android.leo.utils

import android.text.TextUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import java.util.regex.Pattern

object NicknameValidator {
    private val LETTER_DIGIT_PATTERN = Pattern.compile("[a-zA-Z0-9]")
    private val SEPARATOR_PATTERN = Pattern.compile("[_\\- ]")
    private val CHINESE_PATTERN = Pattern.compile("[\u4e00-\u9fa5]")

    @JvmStatic
    fun isValid(nickName: String): Boolean {
        // An empty result means the nickname is valid, and any other text is the message shown to
        // the user.
        val result = checkNickname(nickName)
        if (result.isNotBlank()) {
            ToastUtils.showToast(result)
            return false
        }
        return true
    }

    private fun checkNickname(nickName: String): String {
        // An empty name is rejected before any character is examined.
        if (TextUtils.isEmpty(nickName)) return ViewUtils.getString(R.string.tip_nick_empty)
        val chars: CharArray = nickName.toCharArray()
        var chineseCount = 0
        var letterCount = 0
        var separatorCount = 0
        for (char in chars) {
            val item = "" + char.toString()
            if (CHINESE_PATTERN.matcher(item).matches()) {
                chineseCount++
                continue
            }
            if (LETTER_DIGIT_PATTERN.matcher(item).matches()) {
                letterCount++
                continue
            }
            if (SEPARATOR_PATTERN.matcher(item).matches()) {
                separatorCount++
                continue
            }
            // Characters outside all three patterns, including both halves of a surrogate pair,
            // stop the scan with the invalid-character message.
            return ViewUtils.getString(R.string.user_info_edit_nickname_not_correct)
        }
        // Chinese characters count twice towards the length limit
        if (chineseCount * 2 + letterCount + separatorCount > 20) {
            // For example, 8 ideographs plus 5 letters weigh 21 and are rejected, while 10
            // ideographs alone weigh exactly 20 and pass.
            return ViewUtils.getString(R.string.user_info_edit_nickname_length_exceed)
        }
        return ""
    }
}
