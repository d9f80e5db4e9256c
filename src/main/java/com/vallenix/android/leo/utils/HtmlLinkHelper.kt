/*
 * Converts HTML into TextView text whose links become LinkClickableSpan objects, and builds such
 * HTML from label and URL pairs; buildLinkHtml output can be passed to setHtmlText.
 */
package com.vallenix.android.leo.utils

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import com.vallenix.android.solarcommon.util.StringUtils

class HtmlLinkHelper {
    companion object {
        @JvmStatic
        fun setHtmlText(view: TextView?, content: String?, listener: LinkClickListener?) {
            view ?: return
            val html = Html.fromHtml(content ?: "")
            val spans = html.getSpans(0, html.length, URLSpan::class.java)
            val build = SpannableStringBuilder(html)
            // Every span from Html.fromHtml is dropped, styling included; only the links are put
            // back, at the start and end positions read from the parsed html.
            build.clearSpans()
            for (span in spans) {
                val url = span.url
                val clickableSpan = LinkClickableSpan(listener, url)
                build.setSpan(clickableSpan, html.getSpanStart(span), html.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.text = build
            // Without a listener no movement method is set, so taps are not routed to the spans.
            if (listener != null) {
                view.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        @JvmStatic
        fun buildLinkHtml(items: List<Pair<String, String>>): String? {
            val sb = StringBuilder()
            for (value in items) {
                if (!StringUtils.isEmpty(value.second)) {
                    sb.append("<a href=\"" + value.second + "\">")
                    sb.append(value.first + "</a>")
                } else {
                    sb.append(value.first)
                }
            }
            // A trailing space is always added: [("a","u"),("b","")] gives <a href="u">a</a>b
            // followed by a space.
            return sb.append(" ").toString()
        }
    }
}
