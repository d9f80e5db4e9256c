/*
 * Shows progress as a horizontal row of maxProgress image slots: the first progress slots are
 * filled and the rest are empty. Attributes set the slot count, spacing and both drawables. While
 * either drawable id is 0, the render methods leave the children untouched. render builds the
 * filled state at once, while renderEmpty followed by renderAnimation calls fills slots one at a
 * time. applyTheme reapplies the drawables to the existing children from the stored progress.
 */
package com.zensazo.android.common.ui.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zensazo.android.common.layout.YtkLinearLayout;
import com.zensazo.android.common.ui.R;

public class DiscreteProgressBar extends YtkLinearLayout {

    public static final int DEFAULT_MAX_PROGRESS = 5;

    private int progress;
    private int maxProgress;
    private int horiSpacing;
    private int drawableId;
    private int emptyDrawableId;

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The slot count defaults to 5, the spacing to 0, and missing drawables to id 0.
        TypedArray a = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.YtkUiDiscreteProgressBar, 0, 0);
        maxProgress = a.getInteger(
                R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressMax,
                DEFAULT_MAX_PROGRESS);
        horiSpacing = a.getDimensionPixelSize(
                R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressSpacing, 0);
        drawableId = a.getResourceId(
                R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressDrawable, 0);
        emptyDrawableId = a.getResourceId(
                R.styleable.YtkUiDiscreteProgressBar_ytkuiDiscreteProgressEmptyDrawable, 0);
        a.recycle();

    }

    /**
     * Rebuilds every slot. Only slots after the first get a left margin, so the spacing falls
     * between slots. Example: max 5 with progress 2 gives filled, filled, empty, empty, empty; a
     * progress above max fills every slot.
     */
    public void render(int progress) {
        this.progress = progress;
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < maxProgress; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.setMargins(horiSpacing, 0, 0, 0);
            }
            int currentId = i < progress ? drawableId : emptyDrawableId;
            getThemePlugin().setImageRes(imageView, currentId);
            addView(imageView, params);
        }
    }

    /**
     * Records progress but shows every slot empty, so that renderAnimation can fill the slots
     * later.
     */
    public void renderEmpty(int progress) {
        this.progress = progress;
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < maxProgress; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.setMargins(horiSpacing, 0, 0, 0);
            }
            getThemePlugin().setImageRes(imageView, emptyDrawableId);
            addView(imageView, params);
        }
    }

    /**
     * Fills one slot when its index is below the stored progress. The children must already exist
     * from render or renderEmpty, since the index is used to fetch one of them.
     */
    public void renderAnimation(int animationIndex) {
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        if (animationIndex < progress) {
            ImageView imageView = (ImageView) getChildAt(animationIndex);
            getThemePlugin().setImageRes(imageView, drawableId);
        }
    }

    /**
     * These setters only store values; they take effect on the next render call.
     */
    public void setSpacing(int spacingPx) {
        this.horiSpacing = spacingPx;
    }

    public void setDrawableId(int drawable) {
        this.drawableId = drawable;
    }

    public void setEmptyDrawableId(int emptyDrawable) {
        this.emptyDrawableId = emptyDrawable;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Every child is cast to ImageView, which holds because the render methods add only image
     * views.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView)getChildAt(i);
            int currentId = i < progress ? drawableId : emptyDrawableId;
            getThemePlugin().setImageRes(imageView, currentId);
        }
    }
}
