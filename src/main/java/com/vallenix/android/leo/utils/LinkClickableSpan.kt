/*
 * Draws a link in a fixed blue without underline, keeping the click handling of UrlClickableSpan.
 */
package com.vallenix.android.leo.utils

import android.graphics.Color
import android.text.TextPaint

class LinkClickableSpan(listener: LinkClickListener?, url: String) :
    UrlClickableSpan(listener, url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
        ds.color = Color.rgb(1, 152, 246)
    }
}
