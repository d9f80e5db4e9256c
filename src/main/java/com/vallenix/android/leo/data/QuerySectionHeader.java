/*
 * Section header row holding one text label; it reports a span size of 3 through SpanSizeProvider.
 */
package com.vallenix.android.leo.data;

public class QuerySectionHeader extends BaseMultiTypeData implements SpanSizeProvider {
    private String text;

    public QuerySectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getSpanSize() {
        return 3;
    }

}
