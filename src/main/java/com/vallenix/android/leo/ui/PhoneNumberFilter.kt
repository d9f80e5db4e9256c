/*
 * Extends the length filter so that input starting with "+91" loses its spaces and that prefix
 * before the length limit is applied. All other input gets the plain length check.
 */
package com.vallenix.android.leo.ui

import android.text.InputFilter
import android.text.Spanned

class PhoneNumberFilter(max: Int) : InputFilter.LengthFilter(max) {
    private val prefix = "+91"
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // The whole source is scanned, not only start to end. For example, "+91 98 76" becomes
        // "+919876" and then "9876".
        return if (start == 0 && source != null && source.startsWith(prefix)) {
            val result = StringBuilder()
            source.indices.forEach { index ->
                if (source[index] != ' ') {
                    result.append(source[index])
                }
            }
            val stripped = result.subSequence(prefix.length, result.length)
            // null from the length filter means "accept as is", so hand back the stripped text
            super.filter(stripped, 0, stripped.length, dest, dstart, dend) ?: stripped
        } else {
            super.filter(source, start, end, dest, dstart, dend)
        }
    }
}
