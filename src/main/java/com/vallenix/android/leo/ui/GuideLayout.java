/*
 * An overlay that erases chosen shapes from its own pixels so that the views beneath show through
 * those holes. Its paint uses CLEAR mode, and onDraw passes that paint to each highlight after the
 * normal drawing, turning every covered pixel transparent. Highlights are added to a public list
 * and drawn in order at the next draw pass. Being clickable, the layout takes the touches that
 * land on it, so views below do not receive them.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;

public class GuideLayout extends RelativeLayout {
    private Paint mPaint;
    /**
     * Public and mutable; each entry is drawn with the clearing paint on every pass.
     */
    public ArrayList<HighLight> highLights = new ArrayList<>();

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR turns every pixel a shape covers fully transparent instead of painting color.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // An offscreen layer keeps CLEAR to this view's pixels, so the content below shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setClickable(true); //需要这个来消耗事件，不然会穿透到下层。
        // ViewGroups skip onDraw by default; without this no hole is ever cut.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHighLights(canvas);
    }

    private void drawHighLights(Canvas canvas) {
        // Guards against the public field being set to null.
        if (highLights != null) {
            for (HighLight highLight : highLights) {
                highLight.draw(canvas, mPaint);
            }
        }
    }

    /**
     * Appends in the given order; duplicates are kept and drawn twice, and no arguments adds
     * nothing.
     */
    public void addHighLights(HighLight... highLights) {
        this.highLights.addAll(Arrays.asList(highLights));
    }

    /**
     * Implementations should draw with the given paint so the clearing mode applies.
     */
    public interface HighLight {
        void draw(Canvas canvas, Paint paint);
    }

    public static class RoundRectHighLight implements HighLight {
        public RectF rect;
        public float radiusX;
        public float radiusY;

        public RoundRectHighLight(RectF rect, float radiusX, float radiusY) {
            // Keeps the caller's rect itself, so later edits to it move the hole at the next draw.
            this.rect = rect;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            canvas.drawRoundRect(rect, radiusX, radiusY, paint);
        }
    }
}
