/*
 * Checked text view that sets its text to the largest pixel size between minFontSize and
 * maxFontSize that fits inside the padding. setText marks the text for refitting. The next onDraw
 * with refitting enabled then runs refitText on the measured size and clears the mark.
 * setLineSpacing mirrors spacing into the fields used to measure wrapped height.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.vallenix.android.leo.R;

public class LeoAutoResizeTextView extends AppCompatCheckedTextView {

    private static final int MIN_SIZE = 5;
    private static final int MAX_SIZE = 1000;
    /**
     * Last size chosen, static and so shared by every instance. With setReferPreSize(true), a view
     * reuses it whenever it is not larger than the size just found.
     */
    private static float preSize = 0;
    private TextPaint mTextPaint;
    private boolean limitWidthOnly;
    private float minFontSize = MIN_SIZE;
    private float maxFontSize = MAX_SIZE;
    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;
    private boolean needRefit = false;
    private boolean isReferPreSize = false;
    private boolean isRefitEnable = true;

    public LeoAutoResizeTextView(Context context) {
        super(context);
        init(context, null);
    }

    public LeoAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LeoAutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        mTextPaint = new TextPaint();
        if (attrs != null) {
            // Attributes are read by index: 0 is the width-only flag, 1 the max size and 2 the min
            // size. The styleable's attribute order must match this.
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.LeoAutoResizeTextView, 0, 0);
            maxFontSize = a.getDimension(1, MAX_SIZE);
            minFontSize = a.getDimension(2, MIN_SIZE);
            limitWidthOnly = a.getBoolean(0, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needRefit && isRefitEnable()) {
            refitText(getText().toString(), getMeasuredWidth(),
                    getMeasuredHeight());
        }
        super.onDraw(canvas);
    }

    protected void refitText(String text, int textWidth, int textHeight) {
        // Before layout the measured size is 0, so this returns with needRefit still true and the
        // next draw tries again.
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }
        int targetWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingTop()
                - this.getPaddingBottom();
        float high = maxFontSize;
        float low = minFontSize;
        mTextPaint.set(getPaint());
        // Binary search in 1 px steps. For 5..1000 the first try is 502.5. At the end low − 1 is
        // the last size that fit; if none did, min is used.
        while (low <= high) {
            float mid = (high + low) / 2;
            mTextPaint.setTextSize(mid);
            int measureWidth = (int) mTextPaint.measureText(text);
            int measureHeight = getTextHeight(text, targetWidth);
            // Width is measured as one unbroken line, so for text without line breaks any size
            // that would wrap counts as too large. limitWidthOnly skips the wrapped-height check.
            if ((measureWidth >= targetWidth)
                    || (!limitWidthOnly && measureHeight >= targetHeight)) {
                high = mid - 1;
            } else {
                low = mid + 1;
            }
        }
        float currSize = Math.max(minFontSize, low - 1);
        // With reference on, a previous size of 20 and a new fit of 24 give 20, while a new fit of
        // 18 is used as it is.
        if (isReferPreSize && preSize > 0 && !(preSize > currSize)) {
            currSize = preSize;
        }
        preSize = currSize;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currSize);
        // Cleared after setTextSize, so the layout and draw that setTextSize requests do not refit
        // again.
        needRefit = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        needRefit = true;
    }

    public void setRefitEnable(boolean isRefitEnable) {
        this.isRefitEnable = isRefitEnable;
    }

    public boolean isRefitEnable() {
        return isRefitEnable;
    }

    public void setReferPreSize(boolean isReferPreSize) {
        this.isReferPreSize = isReferPreSize;
    }

    /**
     * Height of the text wrapped at maxWidth, using this view's line spacing and the paint sized
     * for the current trial.
     */
    private int getTextHeight(CharSequence source, int maxWidth) {
        StaticLayout layout = new StaticLayout(source, mTextPaint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        mSpacingMult = mult;
        mSpacingAdd = add;
    }
}
