/*
 * Draws an image span vertically centered on the surrounding text instead of resting on its
 * baseline. It holds only a weak reference to the drawable. getSize and draw both go through
 * resolveDrawable, which reuses the weakly held drawable and calls ImageSpan.getDrawable again
 * once it has been reclaimed.
 */
package com.vallenix.android.leo.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class WeakDrawableSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = resolveDrawable();
        Rect rect = d.getBounds();

        // The line metrics are reshaped to the drawable's height around the text's center.
        // Example: ascent -40 and descent 10 give height 50 and offset 15, so a drawable with
        // bottom 60 yields ascent -45 and descent 15, 60 in all.
        if (fm != null) {
            int fmPaintHeight = fm.descent - fm.ascent;
            int fmPaintBaseline = fmPaintHeight / 2 - fm.descent;

            fm.ascent = -rect.bottom / 2 - fmPaintBaseline;
            fm.descent = rect.bottom / 2 - fmPaintBaseline;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = resolveDrawable();
        canvas.save();

        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // With ascent -40, descent 10 and bottom 60, dy is y - 45, so the drawable runs from 45
        // above the baseline to 15 below it.
        int dy = ((fmPaint.descent + fmPaint.ascent) - d.getBounds().bottom) / 2 + y; // 调整字符的底线
        canvas.translate(x, dy);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable() {
        Drawable d = drawableRef != null ? drawableRef.get() : null;
        if (d == null) {
            d = getDrawable();
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }
}
