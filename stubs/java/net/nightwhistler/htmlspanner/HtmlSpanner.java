// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner), which no registry serves: turns HTML into
// styled text. The HTML is parsed with HtmlCleaner (served); text is kept, br/p/div break lines, and a
// handler registered for a tag is called with the range of text the tag produced.
package net.nightwhistler.htmlspanner;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import org.apache.commons.lang3.StringEscapeUtils;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

import java.util.HashMap;
import java.util.Map;

public class HtmlSpanner {
    private final HtmlCleaner cleaner = new HtmlCleaner();
    private final Map<String, TagNodeHandler> handlers = new HashMap<>();

    public void registerHandler(String tagName, TagNodeHandler handler) {
        handlers.put(tagName, handler);
    }

    public Spannable fromHtml(String html) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpanStack spanStack = new SpanStack();
        handleContent(cleaner.clean(html), builder, spanStack);
        spanStack.applySpans(builder);
        return builder;
    }

    private void handleContent(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
        for (Object child : node.getChildren()) {
            if (child instanceof ContentNode) {
                String text = StringEscapeUtils.unescapeHtml4(((ContentNode) child).getContent().toString());
                builder.append(text.replaceAll("\\s+", " "));
            } else if (child instanceof TagNode) {
                handleTag((TagNode) child, builder, spanStack);
            }
        }
    }

    private void handleTag(TagNode node, SpannableStringBuilder builder, SpanStack spanStack) {
        String name = node.getName();
        if ("br".equals(name)) {
            builder.append('\n');
            return;
        }
        int start = builder.length();
        handleContent(node, builder, spanStack);
        if (("p".equals(name) || "div".equals(name)) && builder.length() > start) {
            builder.append('\n');
        }
        TagNodeHandler handler = handlers.get(name);
        if (handler != null) {
            handler.handleTagNode(node, builder, start, builder.length(), spanStack);
        }
    }
}
