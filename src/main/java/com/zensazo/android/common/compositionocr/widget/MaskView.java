/*
 * Draws a moving scan highlight over an ImageView. A repeating animator drives a phase from 0 to
 * 1.75 every 2000 ms, and each update stores the phase and invalidates. onDraw paints a cyan
 * gradient band placed by that phase, then draws the scan bitmap through it with SRC_IN. Each
 * repeat flips the direction, so passes alternate top-down and bottom-up. Nothing beyond the image
 * is drawn until setScanBitmap supplies a bitmap that is not recycled.
 */
package com.zensazo.android.common.compositionocr.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskView extends ImageView {

    private ValueAnimator scanAnimator;
    private Matrix scaleMatrix;
    private Bitmap scanBitmap;
    private float phase = 0;
    private boolean isTopDown = true;

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
        scaleMatrix = new Matrix();
        initScanAnimator();
    }

    private void initScanAnimator() {
        scanAnimator = ValueAnimator.ofFloat(0, 1.75f).setDuration(2000);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (float) animation.getAnimatedValue();
                setPhase(phase);
            }
        });
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Repeats fire at each restart, so the first pass runs top-down from the field's
                // initial value and every later pass reverses.
                isTopDown = !isTopDown;
            }
        });
    }

    public void setScanBitmap(Bitmap bitmap) {
        scanBitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanBitmap != null && !scanBitmap.isRecycled()) {
            if (isTopDown) {
                scanTopBottom(canvas);
            } else {
                scanBottomTop(canvas);
            }
        }
    }

    // 遮罩从上往下扫描
    private void scanTopBottom(Canvas canvas) {
        Paint p = new Paint();
        final int maskHeight = getHeight() * 3 / 4;
        // With height 400 the band is 300 tall. Phase 0 gives 300 above to 0, phase 1 gives 100 to
        // 400, and phase 1.75 gives 400 to 700, which the clamp below cuts to an empty band at the
        // bottom edge.
        float top = getHeight() * phase - maskHeight;
        float bottom = top + maskHeight;
        if (bottom >= getHeight()) {
            bottom = getHeight();
        }
        // Alpha rises from transparent at the top to opaque at the bottom, so the leading edge of
        // a downward band is the brightest.
        p.setShader(new LinearGradient(0, top, 0, bottom, 0x007ceece,
                                       0xff7ceece, Shader.TileMode.CLAMP));

        canvas.drawRect(0, top, getWidth(), bottom, p);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // SRC_IN keeps bitmap pixels only where the canvas already has alpha, scaled by it, so the
        // bitmap shows through the band drawn just before.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(scanBitmap, scaleMatrix, paint);
    }

    // 遮罩从下往上扫描
    private void scanBottomTop(Canvas canvas) {
        Paint p = new Paint();
        final int maskHeight = getHeight() * 3 / 4;
        // With height 400, phase 0 places the band at 400 to 700, below the view; phase 1 places
        // it at 0 to 300; phase 1.75 places it at 300 above to 0. No clamp is applied here.
        float bottom = maskHeight + getHeight() - getHeight() * phase;
        float top = bottom - maskHeight;
        p.setShader(new LinearGradient(0, top, 0, bottom, 0xff7ceece,
                                       0x007ceece, Shader.TileMode.CLAMP));

        canvas.drawRect(0, top, getWidth(), bottom, p);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(scanBitmap, scaleMatrix, paint);
    }

    public void setPhase(float phase) {
        this.phase = phase;
        invalidate();
    }

    /**
     * Replaces the matrix with a uniform scale that applies only to the scan bitmap; it takes
     * effect on the next draw because it does not invalidate.
     */
    public void setScale(float mIdentifyRuntime) {
        scaleMatrix = new Matrix();
        scaleMatrix.preScale(mIdentifyRuntime, mIdentifyRuntime);
    }

    public void startScanAnimation() {
        // onDetachedFromWindow nulls the animator, so starting again after a reattach builds a new
        // one, while isTopDown keeps its last value.
        if (scanAnimator == null) {
            initScanAnimator();
        }
        scanAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }
}
