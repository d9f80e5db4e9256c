// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), which no registry serves: turns HTML into
// styled text. The HTML is parsed with HtmlCleaner (served); text is kept, br/p/div break lines, and a
// handler registered for a tag is called with the range of text the tag produced.
package net.nightwhistler.htmlspanner;

import android.text.SpannableStringBuilder;

import org.htmlcleaner.TagNode;

public abstract class TagNodeHandler {
    public abstract void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack spanStack);
}
