/*
 * Clickable span that passes its URLs to a LinkClickListener when tapped, and draws itself
 * underlined in a fixed blue.
 */
package com.vallenix.android.leo.utils

import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.vallenix.android.solarcommon.util.CollectionUtils

open class UrlClickableSpan : ClickableSpan {
    private var listener: LinkClickListener?
    private var urls: MutableList<String>

    constructor(onUrlClickListener: LinkClickListener?, url: String) {
        this.listener = onUrlClickListener
        this.urls = mutableListOf(url)
    }

    /**
     * A null list starts the span empty, so the URL is read from the clicked text.
     */
    constructor(onUrlClickListener: LinkClickListener, urls: MutableList<String>?) {
        this.listener = onUrlClickListener
        this.urls = urls ?: mutableListOf()
    }

    override fun onClick(widget: View) {
        if (listener != null) {
            if (CollectionUtils.isEmpty(urls)) {
                // Without urls the clicked span text is used as the url
                val spannable: Spannable = (widget as TextView).text as Spannable
                val start: Int = spannable.getSpanStart(this)
                val end: Int = spannable.getSpanEnd(this)
                // The span text is stored in the span's own list, so later clicks reuse it without
                // reading the text again.
                urls.add(spannable.subSequence(start, end).toString())
            }
            listener?.onLinkClick(widget as TextView, urls)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = true
        ds.color = Color.rgb(0, 153, 255)
    }
}
