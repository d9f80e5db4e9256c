/*
 * TextView that paints a circle filled from the bottom to a given percentage of its diameter, with
 * the text on top because the shape is drawn before the base onDraw. The fill is a circular
 * segment built from an arc and its chord. An optional solid backdrop and an outline circle frame
 * it. Paints are created lazily on the first draw and keep the color and width they had then.
 */
package com.zensazo.android.common.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zensazo.android.common.app.util.DimenUtils;

public class ProportionCircleView extends TextView {

    private Paint backPaint;
    private Paint fillPaint;
    private Paint strokePaint;
    private int percent;// 百分比

    private int paintColor;
    private int backColor;
    private int strokeColor;
    private boolean drawBack = false;
    private boolean drawStroke = true;

    private static final int DEFAULT_STROKE_WIDTH = DimenUtils.dpToPx(1.0f);
    private int strokeWidth = DEFAULT_STROKE_WIDTH;

    public ProportionCircleView(Context context) {
        this(context, null);
    }

    public ProportionCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProportionCircle(canvas);
        super.onDraw(canvas);
    }

    private void drawProportionCircle(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        // The radius uses the padded content size, while the centre uses the full view size.
        float r = Math.min(width, height) / 2;

        Path backPath = new Path();
        RectF backRectF = new RectF();
        backRectF.set(cx - r, cy - r, cx + r, cy + r);

        if (drawBack) {
            canvas.drawCircle(cx, cy, r, getBackPaint());
        }

        float sweepAngle;
        float startAngle;
        float endAngle;
        // Angle of the chord below the horizontal: 1 - percent/50 maps 0..100 onto 1..-1, so asin
        // gives pi/2 at 0, 0 at 50 and -pi/2 at 100. startAngle is that angle in degrees plus 90,
        // and endAngle is the sweep, 360 minus twice startAngle. Example: 25 gives asin(0.5),
        // which is 30 degrees, so the arc starts at 30 and sweeps 120 to 150. The chord sits half
        // a radius below the centre, a quarter of the diameter up from the bottom.
        sweepAngle = (float)(Math.asin(1 - percent / 50.0f));
        startAngle = (float)(180 * sweepAngle / Math.PI + 90);
        endAngle = 360 - 2 * startAngle;
        float startX = (float)(cx + r * Math.cos(sweepAngle));
        float startY = (float)(cy + r * Math.sin(sweepAngle));
        // The start point lies on the circle at the arc's starting angle, and the closing line
        // back to it forms the chord along the fill's top edge.
        backPath.moveTo(startX, startY);
        backPath.addArc(backRectF, startAngle - 90.0f, endAngle);
        backPath.lineTo(startX, startY);
        backPath.close();
        canvas.drawPath(backPath, getFillPaint());

        if (drawStroke) {
            canvas.drawCircle(cx, cy, r, getStrokePaint());
        }
    }

    /**
     * Each paint reads its color and width only when first built, so setter calls made after the
     * first draw do not change it.
     */
    public Paint getBackPaint() {
        if (backPaint == null) {
            backPaint = new Paint();
            backPaint.setColor(backColor);
            backPaint.setStyle(Paint.Style.FILL);
            backPaint.setAntiAlias(true);
        }
        return backPaint;
    }

    private Paint getFillPaint() {
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setColor(paintColor);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
        }
        return fillPaint;
    }

    private Paint getStrokePaint() {
        if (strokePaint == null) {
            strokePaint = new Paint();
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setAntiAlias(true);
        }
        return strokePaint;
    }

    public void setDrawBack(boolean drawBack) {
        this.drawBack = drawBack;
    }

    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    /**
     * Also sets the outline color; call setStrokeColor afterwards for a different outline.
     */
    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        this.strokeColor = paintColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Values outside 0..100 become 0. Like the other setters, this does not redraw the view by
     * itself.
     */
    public void setPercent(int percent) {
        if (percent < 0 || percent > 100) {
            this.percent = 0;
        } else {
            this.percent = percent;
        }
    }
}
