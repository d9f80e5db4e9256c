/*
 * Keeps text on one line and, when it is wider than the measured width, shortens only the middle
 * part while the start and end strings stay whole. The setText overloads store the parts, and
 * onMeasure reads them after the parent has measured, then writes the fitted result back through
 * the parent's setText.
 */
package com.zensazo.android.common.ui.text;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.solarcommon.util.StringUtils;

/**
 * Single line {@link TextView}. Text set through setText(String start, String
 * text, String end) is shortened only in its middle part, so start and end are
 * kept whole.
 */
public class SingleLineTextView extends TextView {

    private String start;

    private String text;

    private String end;

    public SingleLineTextView(Context context) {
        super(context);
        init();
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
    }

    public void setText(String text) {
        super.setText(text);
        this.text = text;
    }

    public void setText(String start, String text, String end) {
        super.setText(start + text + end);
        this.start = start;
        this.text = text;
        this.end = end;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED gives no width limit, so the text is only fitted under AT_MOST or EXACTLY.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            Paint paint = getPaint();
            float contentWidth = paint.measureText(getText().toString());
            if (contentWidth > measuredWidth) {
                // A null start or end, as after the one-argument setText, counts as empty and adds
                // no width.
                if (this.start == null) {
                    this.start = "";
                }
                if (this.end == null) {
                    this.end = "";
                }
                float standWidth = paint.measureText(this.start);
                float endWidth = paint.measureText(this.end);
                float textSize = getPaint().getTextSize();
                // Width left for the middle part, e.g. a measured width of 200 px with start 40
                // and end 30 leaves 130.
                float contentMaxWidth = measuredWidth - standWidth - endWidth;
                // The middle part needs at least one text size of room: with textSize 14, a room
                // of 130 is fitted, but a room of 10 is not.
                if (Float.compare(contentMaxWidth, textSize) >= 0) {
                    String text = StringUtils.fitToWidth(
                            this.text != null ? this.text : getText().toString(), contentMaxWidth,
                            textSize);
                    // This goes through super.setText, so this.text keeps only the middle
                    // part.
                    super.setText(this.start + text + this.end);
                }
                else {
                    // With too little room, this overload clears the display and the stored middle
                    // part.
                    setText("");
                }
            }
        }
    }

}
