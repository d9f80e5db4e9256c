/*
 * Lays out children left to right in rows, wrapping to a new row when the next child would pass
 * the right padding edge or when the previous child asks for a break. onMeasure does all the
 * placement work and records each child's top-left corner in its LayoutParams. onLayout only reads
 * those coordinates back, so it relies on a measure pass having run first. Gaps come from the
 * container, and each child can override the gap that follows it.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zensazo.android.common.injector.Injectable;
import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemePlugin;
import com.zensazo.android.common.theme.ThemeResources;
import com.zensazo.android.common.ui.R;

public class YtkFlowLayout extends ViewGroup implements Injectable, ThemeAware {

    /**
     * Per-child parameters. onMeasure writes x and y, and onLayout reads them. A horizontalSpacing
     * of -1 means the container's spacing is used, while 0 or more replaces the gap after this
     * child. breakLine makes the next visible child start a new row.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int x;

        public int y;

        public int horizontalSpacing = -1;

        public boolean breakLine = false;

        public LayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);

            TypedArray a = context.obtainStyledAttributes(attributeSet,
                    R.styleable.YtkFlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(
                        R.styleable.YtkFlowLayout_LayoutParams_ytkui_layout_horizontal_spacing,
                        -1);
                breakLine = a.getBoolean(
                        R.styleable.YtkFlowLayout_LayoutParams_ytkui_layout_break_line, false);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private int mHorizontalSpacing;

    private int mVerticalSpacing;

    public YtkFlowLayout(Context context) {
        super(context);

        init(context, LayoutInflater.from(context), null);
    }

    public YtkFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, LayoutInflater.from(context), attrs);
    }

    public YtkFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Without attributes, both spacings stay 0 until a setter is called.
     */
    protected void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.YtkFlowLayout);

            try {
                mHorizontalSpacing = a
                        .getDimensionPixelSize(
                                R.styleable.YtkFlowLayout_ytkui_horizontal_spacing, 0);
                mVerticalSpacing = a.getDimensionPixelSize(
                        R.styleable.YtkFlowLayout_ytkui_vertical_spacing, 0);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Both spacing setters only store the value; it is used on the next measure pass, which the
     * setter does not request.
     */
    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the right edge a row may reach. Left padding is not subtracted here because the
        // x cursor already starts at it.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        boolean constrainedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        // Despite the names, currentWidth is the y of the current row's top and currentHeight is
        // the x cursor within the row. maxHeight is the tallest child in the current row, and
        // maxWidth is the widest finished row.
        int currentWidth = getPaddingTop();
        int currentHeight = getPaddingLeft();
        int maxHeight = 0;

        int childCount = getChildCount();

        // current holds the gap after the last placed child, so that trailing gap can be dropped
        // from the row's width when the row ends.
        int current = 0;
        int maxWidth = 0;

        boolean nextChildLineBreak = false;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space and leave nextChildLineBreak untouched, so a pending
            // break carries past them to the next visible child.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int prevSpacing = current;
            current = mHorizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                current = lp.horizontalSpacing;
            }

            // Wrap only when the width is bounded and either the previous child asked for a break,
            // or the row already holds a child and this one would cross measureWidth. A first
            // child wider than the row stays on it. Example: width 100, no padding, gap 10, three
            // children 40 wide: the first two go at x 0 and 50 and the cursor reaches 100. The
            // third fails 100 + 40 > 100 and wraps, recording a row width of 100 - 10 = 90.
            if (constrainedWidth
                    && (nextChildLineBreak || (currentHeight > getPaddingLeft()
                            && currentHeight + child.getMeasuredWidth() > measureWidth))) {
                currentWidth += maxHeight + mVerticalSpacing;
                maxWidth = Math.max(maxWidth, currentHeight - prevSpacing);
                currentHeight = getPaddingLeft();
                maxHeight = 0;
            }

            // Coordinates are relative to this view, which is what onLayout passes to
            // child.layout.
            lp.x = currentHeight;
            lp.y = currentWidth;

            currentHeight += child.getMeasuredWidth() + current;

            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

            nextChildLineBreak = lp.breakLine;
        }

        // Close the last row by adding its height and dropping its trailing gap from its width.
        if (childCount != 0) {
            currentWidth += maxHeight;
            maxWidth = Math.max(maxWidth, currentHeight - current);
        }

        // maxWidth already includes the left padding through the x cursor, so only the right
        // padding is added. resolveSize then fits both sizes to the parent's specs.
        int horizontalPadding = maxWidth + getPaddingRight();
        int verticalPadding = currentWidth + getPaddingBottom();

        setMeasuredDimension(
           resolveSize(horizontalPadding, widthMeasureSpec),
           resolveSize(verticalPadding, heightMeasureSpec)
        );
    }

    /**
     * Places each visible child at the position stored during onMeasure, at its measured size; l,
     * t, r and b are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            child.layout(lp.x, lp.y,
                    lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    /**
     * Returning false for other params makes the framework convert them through
     * generateLayoutParams, which keeps only width and height, so the casts in onMeasure and
     * onLayout hold.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams (AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Empty because the layout holds no themed resource ids of its own.
     */
    @Override
    public void applyTheme() {
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeResources.isThemeAware(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

}
