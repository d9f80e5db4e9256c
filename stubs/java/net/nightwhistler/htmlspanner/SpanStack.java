// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), which no registry serves: turns HTML into
// styled text. The HTML is parsed with HtmlCleaner (served); text is kept, br/p/div break lines, and a
// handler registered for a tag is called with the range of text the tag produced.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Spans pushed while the text is built; they are set on the text once it is complete.
 */
public class SpanStack {
    private final List<Object[]> spans = new ArrayList<>();

    public void pushSpan(Object span, int start, int end) {
        spans.add(new Object[]{span, start, end});
    }

    void applySpans(SpannableStringBuilder builder) {
        for (Object[] entry : spans) {
            int start = (Integer) entry[1];
            int end = Math.min((Integer) entry[2], builder.length());
            if (start <= end) {
                builder.setSpan(entry[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
