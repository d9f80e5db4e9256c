/*
 * Shows a Fraction as a prefix, a half-size exponent, and a numerator over a denominator separated
 * by a horizontal bar, drawing everything itself instead of the TextView text. setFraction stores
 * the fraction, sets a one-line text so the TextView base measures a width, and requests layout.
 * The next draw after onMeasure runs refitText, which binary-searches a text size that fits the
 * measured area (optionally capped by setMaxWidthHeigth) and notifies the listener when the size
 * changes. drawNumber then positions each piece using the TextView's paint at that size.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.vallenix.android.leo.number.Fraction;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.List;

public class AutoFitFractionView extends AppCompatCheckedTextView {
    /**
     * Pixel bounds of the size search in refitText.
     */
    private static final int MAX_SIZE = 400;
    private static final int MIN_SIZE = 5;
    /**
     * Set by setFraction and cleared by refitText, so a refit happens once per new fraction.
     */
    private boolean isNeedRefit = false;
    private Fraction fraction;
    private boolean isNeedDraw = true;
    private TextPaint paint;
    private float maxFontSize;
    private float minFontSize;
    private int maxWidth;
    private int maxHeight;
    /**
     * True between onMeasure and the next onDraw; refit waits for it so it works with fresh
     * measured sizes.
     */
    private boolean isMeasured = false;

    private onTextSizeChangeListener listener;

    public AutoFitFractionView(Context context) {
        this(context, null);
    }

    public AutoFitFractionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitFractionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new TextPaint();
        //最大字号
        maxFontSize = MAX_SIZE;
        minFontSize = MIN_SIZE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isMeasured = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a fraction, the view draws as an ordinary checked text view.
        if (fraction == null) {
            super.onDraw(canvas);
            return;
        }

        if (isNeedRefit && isMeasured) {
            int realWidth = getMeasuredWidth();
            int realHeight = getMeasuredHeight();
            // A non-zero maxWidth or maxHeight smaller than the measured size replaces it; zero
            // means no cap.
            realWidth = maxWidth != 0 && maxWidth < getMeasuredWidth() ? maxWidth : realWidth;
            realHeight = maxHeight != 0 && maxHeight < getMeasuredHeight() ? maxHeight : realHeight;
            refitText(fraction, realWidth, realHeight);
        }

        if (isMeasured) {
            isMeasured = false;
        }

        // When a fraction is set, super.onDraw is never called, so the text from setFraction
        // serves only measurement. With isNeedDraw false, nothing is drawn at all.
        if (isNeedDraw) {
            drawNumber(canvas);
        }
    }

    private void drawNumber(Canvas canvas) {
        // Copies the TextView's paint, picking up the size that refitText applied.
        paint.set(getPaint());
        // 高度
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.bottom - fontMetrics.top;

        // Numerator and denominator are each pulled an eighth of a line height toward the bar.
        float linePadding = height / 8;
        // 上标宽度
        float exponentWidth;
        // 前缀宽度
        float prefixWidth = paint.measureText(fraction.getPrefix());
        // 原始字符大小
        float textSize = paint.getTextSize();
        // 上标字符大小
        float exponentSize = textSize / 2;
        // 计算幂数宽度
        paint.setTextSize(exponentSize);
        exponentWidth = paint.measureText(fraction.getExponent());
        //恢复画笔大小
        paint.setTextSize(textSize);

        float numeratorWidth = paint.measureText(fraction.getNumerator());
        float denominatorWidth = paint.measureText(fraction.getDenominator());
        float fractionWidth = Math.max(numeratorWidth, denominatorWidth);

        float prefixStartX = (getWidth() - prefixWidth - fractionWidth) / 2f;
        // Baseline that centres one line of prefix vertically: (H - line height)/2, minus the
        // negative top metric.
        float prefixStartY = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        float exponnetX = prefixStartX + prefixWidth;
        // The exponent baseline sits on the bar line, so its half-size glyphs rise above it.
        float exponnetY = getHeight() / 2;
        float fractionLineX = exponnetX + exponentWidth;
        float fractionLineY = getHeight() / 2;

        float numeratorStartX = fractionLineX;
        float numeratorStartY = (getHeight() - height * 2 - ToastUtils.dpToPx(5)) / 2 + height - linePadding;

        float denominatorStartX = fractionLineX;
        float denominatorStartY = numeratorStartY + height + ToastUtils.dpToPx(5) - linePadding * 2;

        paint.setStrokeWidth(ToastUtils.dpToPx(1));
        canvas.drawLine(fractionLineX, fractionLineY, fractionLineX + fractionWidth, fractionLineY, paint);

        paint.setStrokeWidth(ToastUtils.dpToPx(2));
        canvas.drawText(fraction.getPrefix(), prefixStartX, prefixStartY, paint);

        // Each row is centred over the wider of the two rows using its own measured width.
        float numeratorX = (fractionWidth - numeratorWidth) / 2f + numeratorStartX;
        canvas.drawText(fraction.getNumerator(), numeratorX, numeratorStartY, paint);

        float denominatorX = (fractionWidth - denominatorWidth) / 2f + denominatorStartX;
        canvas.drawText(fraction.getDenominator(), denominatorX, denominatorStartY, paint);

        // 绘制上指数
        paint.setTextSize(textSize / 2);
        canvas.drawText(fraction.getExponent(), exponnetX, exponnetY, paint);
        //恢复画笔大小
        paint.setTextSize(textSize);

    }

    /**
     * Re size the font so the specified text fits in the text box * assuming the text box is the specified width.
     *
     * @param fraction
     */
    protected void refitText(Fraction fraction, int viewWidth, int viewHeight) {
        // Skips unsized views; isNeedRefit stays true, so a later draw retries.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        int targetWidth = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int targetHeight = viewHeight - this.getPaddingTop() - this.getPaddingBottom();

        paint.set(this.getPaint());
        float minSize = minFontSize;
        float maxSize = maxFontSize;
        // A mid that fits both width and height raises minSize to mid+1; otherwise maxSize drops
        // to mid-1. So minSize-1 ends as the last fitting mid, or 4 if even 5 px did not fit.
        // Example: the range 5..400 first tries 202.5, and if it fits the next range is
        // 203.5..400.
        while (minSize <= maxSize) {
            //二分法计算
            float mid = (maxSize + minSize) / 2;
            paint.setTextSize(mid);
            int textWidth = getTextWidth(fraction);
            int textHeight = getTextHeight(fraction);
            // The strict comparisons leave at least one pixel of slack on each axis.
            if (textWidth < targetWidth && textHeight < targetHeight) {
                minSize = mid + 1;
            } else {
                maxSize = mid - 1;
            }
        }
        isNeedRefit = false;

        // 当前字号无变化则跳过后续操作
        if (getTextSize() != (int) (minSize - 1)) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (minSize - 1));
            if (listener != null) {
                listener.onTextSizeChange((int) (minSize - 1));
            }
        }
    }

    /**
     * 计算分数内容宽度（两行内容最大长度）
     *
     * @param fraction
     * @return
     */
    private int getTextWidth(Fraction fraction) {
        StringBuilder sb = new StringBuilder();
        sb.append(fraction.getPrefix());
        // Picks the longer part by character count rather than measured width, matching the text
        // built in setFraction.
        if (fraction.getNumerator().length() > fraction.getDenominator().length()) {
            sb.append(fraction.getNumerator());
        } else {
            sb.append(fraction.getDenominator());
        }
        float width = paint.measureText(sb.toString());
        // The exponent is measured at half size, as drawNumber draws it. The paint size is
        // restored afterwards because refitText keeps reusing the paint.
        if (StringUtils.isNotEmpty(fraction.getExponent())) {
            float exponentSize = paint.getTextSize();
            paint.setTextSize(exponentSize / 2);
            width += paint.measureText(fraction.getExponent());
            paint.setTextSize(exponentSize);
        }
        return (int) width;
    }

    /**
     * 计算分数内容高度
     *
     * @param fraction
     * @return
     */
    private int getTextHeight(Fraction fraction) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        // A blank numerator counts as one line; otherwise the height is two lines scaled by the
        // line spacing multiplier, e.g. a 60 px line and multiplier 1.2 give 144.
        if (StringUtils.isNotBlank(fraction.getNumerator())) {
            textHeight = (int) (textHeight * 2 * getLineSpacingMultiplier());
        }
        return textHeight;
    }

    public void setFraction(Fraction fraction) {
        // fraction must be non-null, since its parts are read right away.
        this.fraction = fraction;
        isNeedRefit = true;
        // Uses the same prefix-plus-longer-part text as getTextWidth, so the base TextView
        // measures a matching width.
        String text = fraction.getPrefix() + (fraction.getNumerator().length() > fraction.getDenominator().length() ? fraction.getNumerator() : fraction.getDenominator());
        setText(text);
        requestLayout();
    }

    /**
     * 手动设定是否需要绘制内容
     *
     * @param needDraw
     */
    public void setNeedDraw(boolean needDraw) {
        isNeedDraw = needDraw;
    }

    @Override
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setContent(String content) {
        // Joins all numerators, and for the denominator joins each piece's prefix plus its longer
        // part. A non-blank joined numerator produces a string in \frac{…}{…} form for the
        // Fraction constructor; otherwise the two joined strings are simply concatenated.
        List<Fraction> spliteList = Fraction.split(content);
        StringBuilder numerator = new StringBuilder();
        StringBuilder denominator = new StringBuilder();
        Fraction fraction;
        for (int i = 0; i < spliteList.size(); i++) {
            fraction = spliteList.get(i);
            numerator.append(fraction.getNumerator());
            denominator.append(fraction.getPrefix()).append(fraction.getNumerator().length() > fraction.getDenominator().length() ? fraction.getNumerator() : fraction.getDenominator());
        }
        setFraction(StringUtils.isNotBlank(numerator.toString()) ?
                new Fraction("\\frac{" + numerator.toString() + "}{" + denominator.toString() + "}")
                : new Fraction(numerator.toString() + denominator.toString()));
    }

    /**
     * A zero for either value leaves that dimension uncapped in onDraw.
     */
    public void setMaxWidthHeigth(int viewWidth, int viewHeight) {
        this.maxWidth = viewWidth;
        this.maxHeight = viewHeight;
    }

    public void setOnTextSizeChangeListener(onTextSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface onTextSizeChangeListener {
        void onTextSizeChange(float currentSize);
    }
}
