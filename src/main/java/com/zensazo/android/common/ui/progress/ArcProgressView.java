/*
 * Draws a ring-shaped track with a gradient arc over it whose sweep shows a percentage. One of the
 * init overloads must run before the first draw, since it creates both paints. onSizeChanged
 * builds the drawing rectangle that both onDraw and the gradient use. setData turns progress over
 * total into a percentage, raised to a floor, and drops the cached gradient so it is rebuilt for
 * the new sweep. Measurement forces the view to be square.
 */
package com.zensazo.android.common.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;

public class ArcProgressView extends View implements ThemeAware{

    /**
     * Default floor, in percent units, for mMinProgress.
     */
    public static final float DEFAULT_MIN_PROGRESS = 3.0555556F;
    public static final int MIN_ANGLE = 11;
    /**
     * Angles follow Canvas.drawArc, where 0 is three o'clock and angles grow clockwise, so 270 is
     * the top and the default 90 is the bottom.
     */
    public static final int TOP_START_ANGLE = 270;
    private static final int DEFAULT_START_ANGLE = 90;

    private RectF mDrawingRect;
    private Paint mArcPaintBackground;
    private Paint mArcPaintPrimary;
    private int mBackgroundColorId;
    private int mPrimaryColorStartId;
    private int mPrimaryColorEndId;
    private int mBackgroundWidth;
    private int mPrimaryWidth;
    private float mProgress;
    private float mMinProgress;
    private int mStartAngle;
    private boolean mClockwise;
    private float mPadding;
    private SweepGradient sweepGradient;

    public ArcProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgressView(Context context) {
        super(context);
    }

    /**
     * Both shorter overloads use the default start angle, floor and clockwise direction; this one
     * also uses a single color for both gradient ends.
     */
    public void init(int backgroundColorId, int primaryColorId, int primaryWidth) {
        init(backgroundColorId, primaryColorId, primaryColorId, primaryWidth, DEFAULT_START_ANGLE,
                DEFAULT_MIN_PROGRESS, true);
    }

    public void init(int backgroundColorId, int primaryColorStartId, int primaryColorEndId,
            int primaryWidth) {
        init(backgroundColorId, primaryColorStartId, primaryColorEndId, primaryWidth,
                DEFAULT_START_ANGLE, DEFAULT_MIN_PROGRESS, true);
    }

    public void init(int backgroundColorId, int primaryColorStartId, int primaryColorEndId,
            int primaryWidth, int startAngle, float minProgress, boolean clockwise) {
        mBackgroundColorId = backgroundColorId;
        mPrimaryColorStartId = primaryColorStartId;
        mPrimaryColorEndId = primaryColorEndId;
        // The track takes the same stroke width as the progress arc.
        mBackgroundWidth = primaryWidth;
        mPrimaryWidth = primaryWidth;

        mArcPaintBackground = new Paint() {
            {
                setDither(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.BUTT);
                setStrokeJoin(Join.BEVEL);
                setAntiAlias(true);
            }
        };
        mArcPaintBackground.setStrokeWidth(mBackgroundWidth);

        mArcPaintPrimary = new Paint() {
            {
                setDither(true);
                setStyle(Style.STROKE);
                setStrokeCap(Cap.BUTT);
                setStrokeJoin(Join.BEVEL);
                setAntiAlias(true);
            }
        };
        mArcPaintPrimary.setStrokeWidth(mPrimaryWidth);

        // Insetting the rectangle by half the stroke width keeps the stroke, which is centred on
        // the path, inside the view.
        mPadding = mBackgroundWidth / 2f;
        // This value is drawn until setData is called.
        mProgress = 20;

        // A negative angle keeps the previous start angle; other values wrap into 0 to 359, so 450
        // becomes 90.
        if (startAngle >= 0) {
            mStartAngle = startAngle % 360;
        }
        mMinProgress = minProgress;
        mClockwise = clockwise;
    }

    public void setMinProgress(float minProgress) {
        mMinProgress = minProgress;
    }

    /**
     * Example: progress 3 of total 12 gives 25, drawn as a 90 degree sweep. A zero total gives 0
     * before the floor applies, and values above 100 are not capped here.
     */
    public void setData(float progress, float total) {
        if (Float.compare(total, 0) == 0) {
            mProgress = 0;
        } else {
            mProgress = progress * 100 / total;
        }

        if (mProgress < mMinProgress) {
            mProgress = mMinProgress;
        }

        resetSweepGradient();
        invalidate();
        requestLayout();
    }

    private void resetSweepGradient() {
        sweepGradient = null;
    }

    /**
     * Built lazily from the current percentage and the centre of the drawing rectangle, then
     * cached until setData or applyTheme clears it. The end color sits at the progress fraction,
     * capped at 1, so at 25 percent the blend completes a quarter of the way round.
     */
    private SweepGradient getSweepGradient() {
        if (sweepGradient == null) {
            int[] colors = new int[] {
                    getColorFromResId(mPrimaryColorStartId),
                    getColorFromResId(mPrimaryColorEndId)
            };

            float pos = Math.min(mProgress * 1.0f / 100f, 1);

            float[] positions = new float[] {0, pos};

            sweepGradient = new SweepGradient(mDrawingRect.centerX(),
                    mDrawingRect.centerY(),
                    colors,
                    positions);
        }
        return sweepGradient;
    }

    private int getColorFromResId(int colorRes) {
        return getContext().getResources()
                .getColor(ThemeResources.getThemedColor(getContext(), colorRes));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track color is resolved on every draw, so theme changes reach it without any cache.
        mArcPaintBackground.setColor(getColorFromResId(mBackgroundColorId));
        canvas.drawArc(mDrawingRect, mStartAngle, 360, false, mArcPaintBackground);

        mArcPaintPrimary.setShader(getSweepGradient());

        //如果逆时针，要整成负数
        int direction;
        if (mClockwise) {
            direction = 1;
        } else {
            direction = -1;
        }
        // Sweep in degrees: 25 percent gives 90 from the start angle, or -90 when
        // counterclockwise.
        canvas.drawArc(mDrawingRect, mStartAngle, mProgress / 100f * 360 * direction, false, mArcPaintPrimary);
    }


    /**
     * Keeps the view square. A zero measured side takes the other side's value, and the content
     * side is the smaller of the two padded extents. Example: 200 by 150 with 10 padding on each
     * side gives content extents of 180 and 130, so 130 is used and the view measures 150 by 150.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMS = getMeasuredWidth();
        int heightMS = getMeasuredHeight();
        if (heightMS == 0) {
            heightMS = widthMS;
        }
        if (widthMS == 0) {
            widthMS = heightMS;
        }
        int min = widthMS - getPaddingLeft() - getPaddingRight();
        int pMax = heightMS - getPaddingTop() - getPaddingBottom();
        min = min > pMax ? pMax : min;
        setMeasuredDimension(getPaddingLeft() + min + getPaddingRight(),
                min + getPaddingTop() + getPaddingBottom());
    }


    /**
     * The rectangle is rebuilt on every size change. The gradient takes its centre from it, so it
     * must exist before the first draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawingRect = new RectF(getPaddingLeft() + mPadding, getPaddingTop() + mPadding,
                w - mPadding - getPaddingRight(),
                h - mPadding - getPaddingBottom());
    }


    /**
     * Drops the cached gradient so its colors are resolved again under the new theme.
     */
    @Override
    public void applyTheme() {
        resetSweepGradient();
        invalidate();
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

}
