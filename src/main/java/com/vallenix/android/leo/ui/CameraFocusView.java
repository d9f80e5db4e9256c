/*
 * Overlays a grid of lines at screen thirds and animates either a focus ring or a shutter effect
 * at a chosen point. startFocusAnimation shrinks the ring from 1.2 to 1 times its radius with a
 * bounce, then holds until setFocusResult colours it green or red and fades it out.
 * startShutterAnim instead covers the view with an opaque layer whose clear hole shrinks to
 * nothing and reopens. Both run one Runnable reposted to a Handler, with currentStep as the shared
 * counter. Each ends by setting isShutterAnimFinish and dropping the handler.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.solar.common.cache.AppDataSource;

public class CameraFocusView extends View {
    private static final int AUTOFOCUSING = 0;
    private static final int FOCUSSUCCESS = 1;
    private static final int FOCUSFAILED = 2;
    private Paint paint;
    private int screenHeight;
    private int screenWidth;
    private int maxRadius;
    private int radius;
    private int circleX;
    private int circleY;

    private int alpha;
    private int startRadius;
    private int endRadius;
    private int startAlpha;
    private int endAlpha;
    /**
     * Drives the ring's shrink: input 0 gives startRadius and input 1 gives endRadius.
     */
    private Interpolator interpolator = new BounceInterpolator();
    private int currentStep;
    private int maxStep;
    /**
     * Each focus tick waits duration / maxStep = 100 ms.
     */
    private int duration = 500;
    private Runnable animation;
    private Handler handler;
    private boolean isShutter = false;
    /**
     * volatile, so another thread polling isShutterAnimFinish sees the latest value.
     */
    private volatile boolean isShutterAnimFinish = false;
    private int focusState;
    private int lastRadius;
    private int paintWidth = 5;

    public CameraFocusView(Context context) {
        super(context);
        init();
    }

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Screen size is read from prefs after initScreenMetrics, so the grid and the default
        // centre follow the screen, not the view's own size.
        LeoRuntime.getInstance().initScreenMetrics();
        screenHeight = AppDataSource.getInstance().getPrefs().getScreenHeight();
        screenWidth = AppDataSource.getInstance().getPrefs().getScreenWidth();
        //中心点
        circleX = screenWidth / 2;
        circleY = screenHeight / 2;
        maxStep = 5;
        alpha = 127;
        startAlpha = 127;
        endAlpha = 0;
        paint = new Paint();
        // Half the screen diagonal, rounded up: 1080 by 1920 gives about 1101.4, stored as 1102.
        maxRadius = (int) Math.ceil(Math.pow(screenHeight * screenHeight + screenWidth * screenWidth, 0.5) / 2);
    }

    public void setCircleX(int circleX) {
        this.circleX = circleX;
    }

    public void setCircleY(int circleY) {
        this.circleY = circleY;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // Example: radius 100 starts the ring at 120 and settles it at 100.
        startRadius = (int) (radius * 1.2f);
        endRadius = radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // reset also clears the CLEAR xfermode left by a previous shutter frame.
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setAlpha(127);
        // 绘制背景网格
        float[] pts = {0, screenHeight / 3, screenWidth, screenHeight / 3,
                0, screenHeight - screenHeight / 3, screenWidth, screenHeight - screenHeight / 3,
                screenWidth / 3, 0, screenWidth / 3, screenHeight,
                screenWidth - screenWidth / 3, 0, screenWidth - screenWidth / 3, screenHeight};
        canvas.drawLines(pts, paint);

        //绘制焦点外圈
        if (this.isShutter) {
            // The dark fill and the CLEAR circle go into an offscreen layer, so the hole cuts only
            // this fill and not what lies beneath. Restoring the layer composites it back.
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            paint.setColor(0xFF010101);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(circleX, circleY, radius, paint);
            //必须还原画布
            canvas.restoreToCount(saved);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(paintWidth);
            paint.setAntiAlias(true);
            // While autofocusing, the ring keeps the white colour set above.
            switch (focusState) {
                case AUTOFOCUSING:
                    break;
                case FOCUSSUCCESS:
                    paint.setColor(Color.GREEN);
                    break;
                case FOCUSFAILED:
                    paint.setColor(Color.RED);
                    break;
                default:
                    break;
            }
            paint.setAlpha(alpha);
            canvas.drawCircle(circleX, circleY, radius, paint);
        }


    }


    /**
     * Handler() binds to the calling thread's looper, so call this on the UI thread. It resets
     * step, alpha and state, cancels any pending tick, and schedules the first tick after 100 ms.
     */
    public void startFocusAnimation() {
        if (handler == null) {
            handler = new Handler();
        }
        if (animation == null) {
            animation = new Runnable() {
                public void run() {
                    doAnimation();
                }
            };
        }
        currentStep = 0;
        alpha = 127;
        focusState = AUTOFOCUSING;
        handler.removeCallbacks(animation);
        handler.postDelayed(animation, duration / maxStep);
    }

    public void doAnimation() {

        if (this.currentStep <= 2 * this.maxStep) {
            if (this.isShutter) {
                // DecelerateInterpolator computes 1-(1-x)^2 with x running up to 2. The hole
                // shrinks to 0 by step 5 and grows back to maxRadius by step 10; e.g. step 7 gives
                // 1-0.84, so 0.16 of maxRadius.
                this.radius = (int) (this.maxRadius - new DecelerateInterpolator().getInterpolation(this.currentStep / (float) maxStep) * (this.maxRadius - 0));
                if (this.currentStep > this.maxStep) {
                    // Growing frames invalidate the current radius. Shrinking frames invalidate
                    // the previous, larger radius so the old hole area is repainted.
                    invalidate(this.circleX - this.radius, this.circleY - this.radius,
                            this.circleX + this.radius, this.circleY + this.radius);
                } else {
                    int offset = this.lastRadius;
                    invalidate(this.circleX - offset, this.circleY - offset, this.circleX + offset,
                            this.circleY + offset);
                }
                this.currentStep++;
                lastRadius = radius;
                // Shutter frames are reposted with no delay, so their pace depends only on the
                // looper.
                handler.postDelayed(this.animation, 0);
            } else {
                if (this.currentStep <= this.maxStep) {
                    // Steps 0 to maxStep move the radius from startRadius to endRadius. The
                    // invalidated box covers the largest ring plus its stroke.
                    radius = (int) (startRadius - interpolator.getInterpolation(currentStep / (float) maxStep) * (startRadius - endRadius));
                    invalidate(circleX - startRadius - paintWidth, circleY - startRadius - paintWidth, circleX + startRadius + paintWidth,
                            circleY + startRadius + paintWidth);
                    currentStep++;
                } else if (this.focusState != AUTOFOCUSING) {
                    // Fades from 127 over steps 6 to 10: step 6 gives 127 - 0.2*127 = 101, and
                    // step 10 gives 0.
                    this.alpha = (int) (this.startAlpha - (this.currentStep / (float) this.maxStep - 1) * (this.startAlpha - this.endAlpha));
                    invalidate(this.circleX - this.radius - this.paintWidth, this.circleY - this.radius - this.paintWidth, this.circleX + this.radius + this.paintWidth, this.circleY + this.radius + this.paintWidth);
                    currentStep++;
                }
                handler.postDelayed(animation, duration / maxStep);
            }
        } else {
            // Past step 2*maxStep the animation ends, and a later start call creates a new
            // Handler.
            radius = endRadius;
            isShutter = false;
            isShutterAnimFinish = true;
            handler = null;
        }
    }

    public void setFocusResult(boolean focusSuccess) {
        // Jumping to maxStep makes the next tick land exactly on endRadius and then lets the fade
        // begin.
        currentStep = this.maxStep;
        focusState = focusSuccess ? FOCUSSUCCESS : FOCUSFAILED;
        invalidate();
    }


    public void startShutterAnim() {
        if (handler == null) {
            handler = new Handler();
        }
        if (this.animation == null) {
            this.animation = new Runnable() {
                public void run() {
                    doAnimation();
                }
            };
        }
        handler.removeCallbacks(this.animation);
        this.currentStep = 0;
        this.isShutter = true;
        this.isShutterAnimFinish = false;
        // The hole starts at the view height; the first frame then recomputes it from maxRadius.
        this.radius = this.getHeight();
        this.lastRadius = this.radius;
        handler.postDelayed(animation, duration / maxStep);
    }

    public boolean isShutterAnimFinish() {
        return isShutterAnimFinish;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending ticks so the Runnable stops touching a detached view.
        if (handler != null && animation != null) {
            handler.removeCallbacks(animation);
        }
    }

}
