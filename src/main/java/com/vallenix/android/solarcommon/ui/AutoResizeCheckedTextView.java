package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.solarcommon.R;

/**
 * Picks the largest text size that fits the view. It refits at the next draw after the text
 * changes.
 */
public class AutoResizeCheckedTextView extends CheckedTextView {

    // Default minimum text size for this text view
    private static final int MIN_SIZE = 5;
    // Default maximum text size for this text view
    private static final int MAX_SIZE = 1000;


    private float mSpacingMult = 1.0f;
    private float mSpacingAdd = 0.0f;

    private float minFontSize;
    private float maxFontSize;
    private TextPaint mTextPaint;
    private boolean limitWidthOnly;
    private boolean needRefit;

    public AutoResizeCheckedTextView(Context context) {
        super(context);
        initialise(context, null);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(context, attrs);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise(context, attrs);
    }

    private void initialise(Context context, AttributeSet attrs) {
        mTextPaint = new TextPaint();
        // The spacing that the parent read from XML, which the field initializers don't hold.
        mSpacingMult = getLineSpacingMultiplier();
        mSpacingAdd = getLineSpacingExtra();

        // Without attributes, the default min and max font sizes are used.
        minFontSize = MIN_SIZE;
        maxFontSize = MAX_SIZE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.AutoResizeCheckedTextView, 0, 0);
            // Dimensions come back in pixels, and the defaults are also used as pixel values.
            maxFontSize = a.getDimension(R.styleable.AutoResizeCheckedTextView_maxFontSize, MAX_SIZE);
            minFontSize = a.getDimension(R.styleable.AutoResizeCheckedTextView_minFontSize, MIN_SIZE);
            limitWidthOnly = a.getBoolean(R.styleable.AutoResizeCheckedTextView_limitWidthOnly, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // The refit waits for the draw so the measured size is known.
        if (needRefit) {
            refitText(getText().toString(), getMeasuredWidth(), getMeasuredHeight());
        }
        super.onDraw(c);
    }

    private void refitText(String text, int textWidth, int textHeight) {
        // Skipped until the view is laid out. needRefit stays set, so the next draw tries again.
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }
        int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();
        int targetHeight = textHeight - getPaddingTop() - getPaddingBottom();

        mTextPaint.set(getPaint());

        // Binary search for the largest size that still fits
        float low = minFontSize;
        float high = maxFontSize;
        // Sizes step by 1px. The loop ends with low one past the largest fitting size, which is
        // why low - 1 is applied, but never below the minimum.
        while (low <= high) {
            float size = (high + low) / 2;
            mTextPaint.setTextSize(size);
            int width = (int) mTextPaint.measureText(text);
            int height = getTextHeight(text, targetWidth);
            // Both checks are strict, so the text must be smaller than the space. limitWidthOnly
            // ignores height. Width is measured as a single line, while height uses the text
            // wrapped at targetWidth.
            if (width < targetWidth && (limitWidthOnly || height < targetHeight)) {
                low = size + 1;
            } else {
                high = size - 1;
            }
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minFontSize, low - 1));

        // Cleared after the size is applied, so the redraw that setTextSize triggers does not
        // search again.
        needRefit = false;
    }

    /**
     * @see android.widget.TextView#setText(CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(final CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        needRefit = true;
    }

    /**
     * Measures the height of the text laid out at the given width.
     */
    private int getTextHeight(CharSequence source, int width) {
        StaticLayout layout = new StaticLayout(source, mTextPaint, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.mSpacingMult = mult;
        this.mSpacingAdd = add;
    }
}
