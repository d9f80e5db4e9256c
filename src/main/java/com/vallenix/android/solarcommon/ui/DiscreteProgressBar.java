/*
 * Shows progress as a horizontal row of maxProgress image slots, where each slot uses the filled
 * drawable when its index is below progress and the empty drawable otherwise. init reads the slot
 * count, spacing and both drawables from XML attributes. render rebuilds the row with that rule,
 * while renderEmpty rebuilds it all empty so that renderAnimation can then fill slots one at a
 * time up to the stored progress. applyTheme reapplies the images to the existing children using
 * the same rule. The setters only change fields, so they take effect at the next render.
 */
package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;

public class DiscreteProgressBar extends FbLinearLayout {
    /**
     * Slot count used when the XML gives no discreteProgressMax.
     */
    public static final int DEFAULT_MAX_PROGRESS = 5;

    private int drawableId;
    private int emptyDrawableId;
    private int maxProgress;
    private int horiSpacing;
    private int progress;

    public DiscreteProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        // Without XML values the view has 5 slots, zero spacing and drawable ids of 0, and an id
        // of 0 makes every render method return early until both drawables are set.
        TypedArray jf = getContext().obtainStyledAttributes(attrs, R.styleable.DiscreteProgressBar, 0, 0);
        maxProgress = jf.getInteger(R.styleable.DiscreteProgressBar_discreteProgressMax, DEFAULT_MAX_PROGRESS);
        horiSpacing = jf.getDimensionPixelSize(R.styleable.DiscreteProgressBar_discreteProgressSpacing, 0);
        drawableId = jf.getResourceId(R.styleable.DiscreteProgressBar_discreteProgressDrawable, 0);
        emptyDrawableId = jf.getResourceId(R.styleable.DiscreteProgressBar_discreteProgressEmptyDrawable, 0);
        jf.recycle();
    }

    public void render(int progress) {
        // Progress is stored before the drawable check, so getProgress and applyTheme see it even
        // when nothing is drawn.
        this.progress = progress;
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        removeAllViews();

        for (int i = 0; i < maxProgress; i++) {
            ImageView view = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only slots after the first get a left margin, so the row has maxProgress-1 gaps; for
            // example, 5 slots with 8px spacing add 32px.
            if (i != 0) {
                params.setMargins(horiSpacing, 0, 0, 0);
            }
            // Example: progress 2 with max 5 gives filled, filled, empty, empty, empty; a progress
            // at or above max fills every slot, and zero fills none.
            int dr = (i < progress) ? drawableId : emptyDrawableId;
            getThemePlugin().applyImageResource(view, dr);
            addView(view, params);
        }
    }

    public void renderEmpty(int progress) {
        // Keeps the real progress while drawing every slot empty, so later renderAnimation calls
        // know which slots may be filled.
        this.progress = progress;
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        removeAllViews();

        for (int i = 0; i < maxProgress; i++) {
            ImageView view = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.setMargins(horiSpacing, 0, 0, 0);
            }
            int dr = emptyDrawableId;
            getThemePlugin().applyImageResource(view, dr);
            addView(view, params);
        }
    }

    public void renderAnimation(int index) {
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }

        // The row must already be built by render or renderEmpty; indexes at or above the stored
        // progress are ignored.
        if (index < progress) {
            ImageView view = (ImageView) getChildAt(index);
            getThemePlugin().applyImageResource(view, drawableId);
        }
    }

    /**
     * 两个progress小圆点之间的水平距离，注意开始调用这个方法，已经调用render方法后不会有效。
     */
    public void setSpacing(int horiSpacing) {
        this.horiSpacing = horiSpacing;
    }

    /**
     * 已经进度的drawable
     * 注意开始调用这个方法，已经调用render方法后不会有效。
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    /**
     * 没有进度的drawable
     * 注意开始调用这个方法，已经调用render方法后不会有效。
     */
    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
    }

    /**
     * 注意开始调用这个方法，已经调用render方法后不会有效。
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        // Only children that already exist are recolored, so a theme change keeps the current fill
        // pattern without rebuilding the row.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            int dr = (i < progress) ? drawableId : emptyDrawableId;
            getThemePlugin().applyImageResource(view, dr);
        }
    }
}
