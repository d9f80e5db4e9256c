/*
 * Draws two stacked bars that grow up from the bottom edge, the bottom one first and the top one
 * directly above it, both at full width. Each drawn height is the set height times currentRatio.
 * renderWithAnimation raises that ratio through a Handler every 300 ms, stepping originRatio by
 * 0.1 and easing it with a decelerate curve; renderWithoutAnimation jumps straight to the full
 * height.
 */
package com.zensazo.android.common.ui.magic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class MagicBarchartView extends View {
    private final float targetRatio = 1.0f;//固定动画最后的result为1.0
    private final float stepRatio = 0.1f;//固定动画变化的step值为0.1
    private int delay = 300;//每300ms更新一次
    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1f);//调节这个参数可以控制减速的程度
    private Handler handler;
    private Runnable animation;

    private int topHeight = 0;//上层矩形的高度
    private int bottomHeight = 0;//底层矩形的高度
    private float originRatio = 0f;//记录动画过程中的状态，动画推进阶段需要保持匀速
    private float currentRatio = 0f;//按动画过程缓动的状态值
    private Paint paint;
    private int topColorId;
    private int bottomColorId;

    public MagicBarchartView(Context context) {
        super(context);
        init();
    }

    public MagicBarchartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicBarchartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        // Drawing goes into an offscreen layer, which restoreToCount composites back onto the
        // canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        // 画最底的矩形
        paint.setAntiAlias(true);
        int baseLine = getHeight();
        if (bottomHeight != 0) {
            paint.setColor(getResources().getColor(bottomColorId));
            // Example: with view height 500, bottomHeight 200, topHeight 100 and currentRatio 0.5,
            // the bottom bar is drawn from y 400 to 500 and the top bar from 350 to 400.
            int drawnBottomHeight = (int) (bottomHeight * currentRatio);
            baseLine -= drawnBottomHeight;
            canvas.drawRect(0, baseLine, getWidth(), baseLine + drawnBottomHeight, paint);
        }
        // 在第二层画
        if (topHeight != 0) {
            paint.setColor(getResources().getColor(topColorId));
            int drawnTopHeight = (int) (topHeight * currentRatio);
            baseLine -= drawnTopHeight;
            canvas.drawRect(0, baseLine, getWidth(), baseLine + drawnTopHeight, paint);
        }

        canvas.restoreToCount(layer);
    }

    public void renderWithAnimation(int topColorId, int bottomColorId, int topHeight, int bottomHeight) {
        if (handler == null) {
            // Created on first use with the calling thread's looper, so this must be called on a
            // thread that has one, normally the UI thread.
            handler = new Handler();
        }
        if (animation == null) {
            animation = new Runnable() {
                @Override
                public void run() {
                    doAnimation();
                }
            };
        }

        MagicBarchartView.this.topColorId = topColorId;
        MagicBarchartView.this.bottomColorId = bottomColorId;
        MagicBarchartView.this.topHeight = topHeight;
        MagicBarchartView.this.bottomHeight = bottomHeight;
        // Restarts the ramp from zero; currentRatio is not reset, so the previous drawing stays
        // until the first tick one delay later.
        originRatio = 0f;
        // Removing the pending runnable first stops a second call from running two ramps at once.
        handler.removeCallbacks(animation);
        handler.postDelayed(animation, delay);
    }

    public void renderWithoutAnimation(int topColorId, int bottomColorId, int topHeight, int bottomHeight) {
        MagicBarchartView.this.topColorId = topColorId;
        MagicBarchartView.this.bottomColorId = bottomColorId;
        MagicBarchartView.this.topHeight = topHeight;
        MagicBarchartView.this.bottomHeight = bottomHeight;
        currentRatio = 1f;
        invalidate();
    }

    private void doAnimation() {
        originRatio += stepRatio;
        // With factor 1 the curve is 1-(1-t)^2, so the first tick draws 19% of the height and each
        // later tick adds less.
        currentRatio = interpolator.getInterpolation(originRatio);//DecelerateInterpolator
        invalidate();

        if (originRatio < targetRatio) {
            handler.postDelayed(animation, delay);
        }
    }
}
