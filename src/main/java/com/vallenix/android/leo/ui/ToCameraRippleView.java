/*
 * Draws up to three light-grey rings that expand and fade in turn around a center point, driven
 * only by the phase value. Each setPhase call stores the value and triggers a redraw. onDraw maps
 * the phase to each ring's own time window, and from that to the ring's radius and transparency.
 * The center and starting radius come from XML attributes or from the setters, and the setters
 * take effect at the next redraw.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vallenix.android.leo.R;
import com.vallenix.android.leo.utils.DonotProguard;

public class ToCameraRippleView extends View {
    private Paint paint;
    private int rippleWidth = 1;
    private int initRippleRadius = 0;
    private int cx = 0;
    private int cy = 0;
    private int cyToBottom = 0;
    /**
     * Rings grow from initRippleRadius up to 1.4 times that radius.
     */
    private float scale = 0.4f;

    private float phase;
    private Interpolator interpolator = new DecelerateInterpolator();

    public ToCameraRippleView(Context context) {
        super(context);
        init(context, null);
    }

    public ToCameraRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToCameraRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToCameraRippleView, 0, 0);
        // Attributes are read by position in the styleable array: index 2 is the start radius, 0
        // is the center x and 1 is the distance of the center from the bottom.
        initRippleRadius = a.getDimensionPixelSize(2, 0);
        cx = a.getDimensionPixelSize(0, 0);
        cyToBottom = a.getDimensionPixelSize(1, 0);
        a.recycle();
        initData();
    }

    public void initData() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0xf7, 0xf7, 0xf7));
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(rippleWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Phase up to 1 draws nothing. Each ring's local time is (phase minus an offset) times
        // 2.5, so ring 1 runs over phases 1 to 1.4, ring 2 over 1.2 to 1.6 and ring 3 over 1.4 to
        // 1.8.
        if (phase > 1) {
            float phase1 = (phase - 1) * 2.5f;
            float phase2 = (phase - 1.2f) * 2.5f;
            float phase3 = (phase - 1.4f) * 2.5f;
            // At phase 1.3, ring 1's time is 0.75; the decelerate curve gives 1 - 0.25² = 0.9375,
            // so a 100 px start radius becomes 100 × (1 + 0.4 × 0.9375) = 137 px.
            int radius1 = (int) (initRippleRadius * (1 + scale * interpolator.getInterpolation(phase1)));
            int radius2 = (int) (initRippleRadius * (1 + scale * interpolator.getInterpolation(phase2)));
            int radius3 = (int) (initRippleRadius * (1 + scale * interpolator.getInterpolation(phase3)));
            // An unset center x becomes half the width, and it stays stored, so later width
            // changes do not move it.
            if (cx == 0) {
                cx = getWidth() / 2;
            }
            // A positive offset puts the center that many pixels above the bottom edge; otherwise
            // the center is at half the height.
            if (cyToBottom <= 0) {
                cy = getHeight() / 2;
            } else {
                cy = getHeight() - cyToBottom;
            }
            // A ring is drawn only while its time is within 0 to 1. Its alpha falls from 225 to 0,
            // e.g. time 0.75 gives 56. At phase 1.3, ring 3's time is -0.25, so it is skipped.
            if (phase1 >= 0 && phase1 <= 1) {
                paint.setAlpha((int) ((1 - phase1) * 225));
                canvas.drawCircle(cx, cy, radius1, paint);
            }
            if (phase2 >= 0 && phase2 <= 1) {
                paint.setAlpha((int) ((1 - phase2) * 225));
                canvas.drawCircle(cx, cy, radius2, paint);
            }
            if (phase3 >= 0 && phase3 <= 1) {
                paint.setAlpha((int) ((1 - phase3) * 225));
                canvas.drawCircle(cx, cy, radius3, paint);
            }
        }
    }

    @DonotProguard
    public void setPhase(float phase) {
        // invalidate makes each new phase redraw at once, so changing this value is what animates
        // the rings.
        this.phase = phase;
        invalidate();
    }

    @DonotProguard
    public float getPhase() {
        return this.phase;
    }

    public void setInitRippleRadius(int initRippleRadius) {
        this.initRippleRadius = initRippleRadius;
    }

    public void setCx(int cx) {
        this.cx = cx;
    }

    public void setCyToBottom(int cyToBottom) {
        this.cyToBottom = cyToBottom;
    }
}
