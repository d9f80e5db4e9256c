package com.zensazo.android.common.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckedTextView;

import com.zensazo.android.common.ui.R;

/**
 * CheckedTextView that resizes its font to the largest size within the min and max bounds that
 * fits the view. The refit runs on the first draw after each text change.
 */
public class AutoResizeCheckedTextView extends CheckedTextView {

    // Minimum text size for this text view
    private static final int MIN_SIZE = 5;

    // Maximum text size for this text view
    private static final int MAX_SIZE = 1000;

    private TextPaint mTextPaint;

    private float mSpacingMult = 1.0f;

    private float mSpacingAdd = 0.0f;

    private float maxFontSize;

    private float minFontSize;

    private boolean needRefit;

    private boolean limitWidthOnly;

    public AutoResizeCheckedTextView(Context context) {
        super(context);
        initialise(context, null);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialise(context, attrs);
    }

    public AutoResizeCheckedTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initialise(context, attrs);
    }

    private void initialise(Context context, AttributeSet attrs) {
        // Initialize paints and such
        mTextPaint = new TextPaint();
        // The spacing that the parent read from XML, which the field initializers don't hold.
        mSpacingMult = getLineSpacingMultiplier();
        mSpacingAdd = getLineSpacingExtra();
        minFontSize = MIN_SIZE;
        maxFontSize = MAX_SIZE;
        if (attrs != null) {
            TypedArray resources;
            resources = context.obtainStyledAttributes(attrs,
                    R.styleable.YtkUiAutoResizeCheckedTextView, 0, 0);
            // getDimension returns the default as given, so the 1000 and 5 fallbacks are raw
            // pixels, not scaled units.
            maxFontSize = resources.getDimension(
                    R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiMaxFontSize,
                    MAX_SIZE);
            minFontSize = resources.getDimension(
                    R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiMinFontSize,
                    MIN_SIZE);
            limitWidthOnly = resources
                    .getBoolean(
                            R.styleable.YtkUiAutoResizeCheckedTextView_ytkuiLimitWidthOnly,
                            false);
            resources.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The refit waits until draw because the measured size is only known after layout.
        if (needRefit) {
            refitText(getText().toString(), getMeasuredWidth(),
                    getMeasuredHeight());
        }
        super.onDraw(canvas);
    }

    /**
     * Re size the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    private void refitText(String text, int textWidth, int textHeight) {
        // Before the first layout the measured size is 0. Returning here keeps needRefit set, so
        // the next draw tries again.
        if (textWidth <= 0 || textHeight <= 0) {
            return;
        }

        int targetWidth = textWidth - this.getPaddingLeft()
                - this.getPaddingRight();
        int targetHeight = textHeight - this.getPaddingTop()
                - this.getPaddingBottom();

        // Probing uses a copy of the view's paint, so the typeface matches but the view's own size
        // is untouched until the end.
        mTextPaint.set(this.getPaint());

        float size;
        float high = maxFontSize;
        float low = minFontSize;

        // Do a binary search to find the largest font size that can be used to
        // render the text
        while (low <= high) {
            // The search steps in whole pixels from a possibly fractional midpoint. With bounds 5
            // and 1000, the first probe is 502.5.
            size = (high + low) / 2;
            mTextPaint.setTextSize(size);
            // The strict comparison rejects text that fills the width exactly. With limitWidthOnly
            // set, only the width is checked.
            if ((int) mTextPaint.measureText(text) < targetWidth
                    && (limitWidthOnly || getTextHeight(text, targetWidth) < targetHeight)) {
                low = size + 1;
            } else {
                high = size - 1;
            }
        }

        // After the loop, low sits one above the last size that fitted, so low - 1 is that size;
        // when none fitted, the minimum is kept.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minFontSize, low - 1));
        needRefit = false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.needRefit = true;
    }

    private int getTextHeight(CharSequence source, int textWidth) {
        // This wraps at the padded width with the view's current spacing, so the height test
        // matches what the view lays out.
        StaticLayout layout = new StaticLayout(source, mTextPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return layout.getHeight();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // The spacing is stored so the height probe in getTextHeight uses the same values as the
        // view.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

}
