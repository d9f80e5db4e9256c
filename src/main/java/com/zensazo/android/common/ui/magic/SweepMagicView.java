/*
 * Draws a round-capped ring arc filled with a two-color sweep gradient, and can grow its sweep
 * toward a target angle in timed steps. render stores the target and the gradient stop; startAnim
 * then works out a step size and a delay and hands frames to an inner Handler. The Handler sets
 * angle, invalidates and reschedules itself until the target is reached, then tells the delegate.
 * onDraw paints the arc into an offscreen ARGB bitmap made at the first drawn size and copies it
 * to the screen canvas. As a MagicView it lets MagicManager replay the sweep when the view becomes
 * visible.
 */
package com.zensazo.android.common.ui.magic;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zensazo.android.common.app.util.BitmapUtils;
import com.zensazo.android.common.theme.ThemeResources;
import com.zensazo.android.common.ui.R;
import com.zensazo.android.common.ui.dimen.Dimens;

public class SweepMagicView extends View implements MagicView {

    private final static float DEFAULT_PAINT_WIDTH = Dimens.magicPaintWidth;
    private final static int DEFAULT_SLOT = 1;
    private final static int SWEEP_START_ANGLE = 1;

    /**
     * Offscreen canvas over bitmap; it stays null if the bitmap cannot be created, and onDraw then
     * draws nothing.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;
    private float paintWidth;
    private int centerX;
    private int centerY;
    /**
     * Start and end gradient colors; both are 0 until setColors runs.
     */
    int[] colors = new int[2];
    /**
     * Gradient stops: 0 and the target's share of a full turn, capped at 1; null until render
     * runs.
     */
    float[] positions;
    private AnimHandler handler;
    /**
     * The sweep the arc ends at; angle below is the sweep drawn now, moved frame by frame by the
     * handler.
     */
    private float targetAngle;
    private float angle;
    /**
     * Degrees added per animation frame, set by startAnim.
     */
    private float slot;
    /**
     * Milliseconds between frames, read by AnimHandler.scheduleAngle.
     */
    private int delay;
    private SweepMagicViewDelegate delegate;

    public SweepMagicView(Context context) {
        this(context, null);
    }

    public SweepMagicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepMagicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.YtkUiSweepMagicView);
        if (a != null) {
            paintWidth = a.getDimension(
                    R.styleable.YtkUiSweepMagicView_ytkuiPaintWidth, DEFAULT_PAINT_WIDTH);
        }
        a.recycle();

        handler = new AnimHandler();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintWidth);
        paint.setAntiAlias(true);
    }

    public void setColors(int startColor, int endColor) {
        colors[0] = ThemeResources.getThemedColorValue(getContext(), startColor);
        colors[1] = ThemeResources.getThemedColorValue(getContext(), endColor);
    }

    /**
     * Jumps straight to the final sweep; a value of zero or below leaves both angles as they are
     * but still redraws.
     */
    public void renderWithoutMagic(float finalAngle) {
        if (finalAngle > 0) {
            this.targetAngle = finalAngle;
            this.angle = finalAngle;
        }
        invalidate();
    }

    public void render(float finalAngle) {
        render(finalAngle, true);
    }

    public void render(float finalAngle, boolean withAnim) {
        render(finalAngle, DEFAULT_SLOT, withAnim);
    }

    /**
     * Without animation it returns after storing the target and stop, leaving angle unchanged and
     * asking for no redraw. With animation, queued frames are dropped and the sweep restarts from
     * 0.
     */
    public void render(float finalAngle, int slot, boolean withAnim) {
        this.targetAngle = finalAngle;
        // Example: a target of 90 gives a stop of 0.25; 400 is capped at 1.
        positions = new float[]{0, Math.min(1.0f * targetAngle / 360, 1)};
        if (!withAnim) {
            return;
        }
        handler.cancelScheduled();
        angle = 0;
        startAnim(angle, slot);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a nonzero size replaces the center, so a zero-size measure keeps the previous one.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a positive target exists.
        if (targetAngle <= 0) {
            return;
        }
        // The bitmap is made once, at the size of the first draw, and kept afterwards.
        createBitmapIfNeeded(getMeasuredWidth(), getMeasuredHeight());
        if (this.canvas == null) {
            return;
        }
        drawPath();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    private void createBitmapIfNeeded(int width, int height) {
        if (bitmap == null) {
            try {
                BitmapUtils.recycle(bitmap);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            } catch (Exception e) {
                com.zensazo.android.common.app.util.Logger.error(this, e);
            }
        }
    }

    private void drawPath() {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.save();
        // Rotating 90 degrees clockwise about the center moves the zero angle of both arc and
        // gradient from the right side to the bottom.
        canvas.rotate(90f, centerX, centerY);
        Path path = new Path();
        // The oval is inset by padding plus a full stroke width on each side, leaving room for the
        // half stroke drawn outside the path and for the round caps.
        float left = getPaddingLeft() + paintWidth;
        float top = getPaddingTop() + paintWidth;
        float right = getWidth() - getPaddingRight() - paintWidth;
        float bottom = getHeight() - getPaddingBottom() - paintWidth;
        // The arc starts at SWEEP_START_ANGLE and sweeps angle minus that, so it ends at angle
        // degrees; forceMoveTo true starts a new contour instead of joining from the path origin.
        path.arcTo(new RectF(left, top, right, bottom),
                SWEEP_START_ANGLE, angle - SWEEP_START_ANGLE, true);
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, positions);
        paint.setShader(sweepGradient);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Picks the frame delay and the per-frame step so the sweep from startAngle to targetAngle
     * takes roughly the fixed duration, then queues the first frame at startAngle.
     */
    private void startAnim(float startAngle, float slot) {
        final float endAngle = targetAngle;
        // A target at or below the start needs no frames: the final sweep is drawn and the
        // delegate told at once.
        if (endAngle <= startAngle) {
            angle = endAngle;
            invalidate();
            onMagicEnd();
            return;
        }

        // spread the sweep over about 800ms, with at least 25ms between frames
        float endPercent = Math.max(1, (int) (endAngle / 360f * 100));
        float interval = endPercent - startAngle;
        int duration = 800;
        int delay = Math.round(1f * duration * slot / interval);
        int minDelay = 25;
        if (delay < minDelay) {
            delay = minDelay;
        }

        slot = 1f * interval * delay / duration;
        slot = Math.round(slot);
        if (slot < 1) {
            slot = 1;
        }
        this.delay = delay;
        this.slot = slot * targetAngle / endPercent;

        handler.scheduleAngle(startAngle);
    }

    private void onMagicEnd() {
        if (delegate != null) {
            delegate.onMagicEnd(targetAngle);
        }
    }

    @Override
    public void startMagic() {
        // Replays from 0 only when a target exists and the drawn angle differs from it, so a
        // finished or never-set arc is left alone.
        if (needMagic() && angle != targetAngle) {
            render(targetAngle, true);
        }
    }

    @Override
    public boolean needMagic() {
        // Any nonzero target, even a negative one, counts as needing animation.
        return targetAngle != 0;
    }

    public void setDelegate(SweepMagicViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int showMagicEarly() {
        // Returning 0 makes MagicManager wait until the whole measured height is visible.
        return 0;
    }

    public interface SweepMagicViewDelegate {

        void onMagicEnd(float endAngle);

    }

    /**
     * Created in init, so it runs frames on the Looper of the thread that built the view; each
     * message with what 0 carries the angle to draw, as a Float.
     */
    private class AnimHandler extends Handler {

        public void cancelScheduled() {
            removeMessages(0);
        }

        public void scheduleAngle(float angle) {
            sendMessageDelayed(obtainMessage(0, angle), delay);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                super.handleMessage(msg);
                return;
            }

            // Each frame draws the queued angle first, then decides whether to go on.
            angle = (Float) msg.obj;
            invalidate();
            // Reaching the target ends the run and notifies the delegate once.
            if (Float.compare(angle, targetAngle) >= 0) {
                cancelScheduled();
                onMagicEnd();
                return;
            }

            angle += slot;
            // The last step is clamped onto the target. Example: at 176 with a 7.2 step, 183.2
            // becomes 180; the next frame draws that and stops.
            if (Float.compare(angle, targetAngle) > 0) {
                angle = targetAngle;
            }
            scheduleAngle(angle);
        }
    }

}
