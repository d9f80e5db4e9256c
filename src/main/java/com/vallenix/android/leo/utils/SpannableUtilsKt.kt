/*
 * Extension helpers that color the first occurrence of a substring, wrapping plain text in a
 * SpannableString when needed.
 */
package com.vallenix.android.leo.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt

/**
 * An existing Spannable is returned as is, so setColor then changes it in place.
 */
fun CharSequence.toSpannale() = this as? Spannable ?: SpannableString(this)

fun CharSequence.setColor(content: String, @ColorInt color: Int) = toSpannale().apply {
    // Only the first match is colored; if content is absent the text comes back unchanged.
    val index = indexOf(content)
    if (index >= 0) {
        setSpan(
            ForegroundColorSpan(color),
            index,
            index + content.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
}
