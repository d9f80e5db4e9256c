/*
 * Lays out children in rows from left to right and starts a new row when the next child would pass
 * the right padding or the previous child set breakLine. onMeasure does all the placement: it
 * measures each child, stores its left and top in the child's LayoutParams, and sizes the group
 * from the widest row and the total height of the rows. onLayout only reads those stored
 * positions, so it depends on a measure pass having run first. Horizontal gaps come from the
 * group's spacing or from a per-child override.
 */
package com.vallenix.android.solarcommon.ui.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;

/**
 * A FlowLayout: places children left to right and wraps to a new line when
 * the available width is exceeded or the previous child requests a line break.
 */
public class FbFlowLayout extends ViewGroup implements Themable {

    /**
     * The default gap after each child in a row, used when the child's LayoutParams has no
     * horizontalSpacing of its own.
     */
    private int mHorizontalSpacing;

    /**
     * The gap between rows; no child can override it.
     */
    private int mVerticalSpacing;

    public FbFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, LayoutInflater.from(context), attrs);
    }

    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Without attrs, both spacings stay 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FbFlowLayout);
            try {
                mHorizontalSpacing = ta.getDimensionPixelSize(R.styleable.FbFlowLayout_horizontal_spacing, 0);
                mVerticalSpacing = ta.getDimensionPixelSize(R.styleable.FbFlowLayout_vertical_spacing, 0);
            } finally {
                ta.recycle();
            }
        }
    }

    /**
     * Only stored here; it takes effect at the next measure pass.
     */
    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
    }

    public FbFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context), attrs);
    }

    public FbFlowLayout(Context context) {
        super(context);
        init(context, LayoutInflater.from(context), null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The right limit, in the same coordinates as currentX, which starts at the left padding.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        // Rows wrap under AT_MOST and EXACTLY; under UNSPECIFIED every child stays on one row.
        boolean widthWrapContent = widthSpecMode != MeasureSpec.UNSPECIFIED;

        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        int maxWidthUsed = 0;
        int lineHeight = 0;

        int count = getChildCount();
        int spacing = 0;
        boolean prevChildBreakLine = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // spacing is the gap after the current child. prevSpacing, the gap after the previous
            // child, is removed when a row closes so the trailing gap is not counted in the row
            // width.
            int prevSpacing = spacing;
            spacing = mHorizontalSpacing;
            if (lp.horizontalSpacing >= 0) {
                spacing = lp.horizontalSpacing;
            }

            // currentX > getPaddingLeft() stops an empty row from breaking, so a child wider than
            // the whole width sits alone on its row. Example: width 100, no padding, spacing 10,
            // child widths 40, 40 and 30. The first two sit at x 0 and 50, leaving currentX at
            // 100. Then 30 + 100 > 100 forces a break, the row width is 100 - 10 = 90, and the
            // third child starts at x 0 on the next row.
            if (widthWrapContent && (prevChildBreakLine
                    || (currentX > getPaddingLeft() && child.getMeasuredWidth() + currentX > widthSpecSize))) { // break to next line
                currentY += lineHeight + mVerticalSpacing;
                maxWidthUsed = Math.max(maxWidthUsed, currentX - prevSpacing);
                currentX = getPaddingLeft();
                lineHeight = 0;
            }

            // These positions are relative to this view, already include the padding, and are read
            // back in onLayout.
            lp.left = currentX;
            lp.top = currentY;
            currentX += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            prevChildBreakLine = lp.breakLine;
        }

        // Closes the last row. With no children, the width is only the right padding and the
        // height is the top plus bottom padding.
        if (count != 0) {
            currentY += lineHeight;
            maxWidthUsed = Math.max(maxWidthUsed, currentX - spacing);
        }

        // maxWidthUsed already includes the left padding, because currentX starts there.
        int finalWidth = maxWidthUsed + getPaddingRight();
        int finalHeight = currentY + getPaddingBottom();

        // resolveSize caps the result at the parent's bound under AT_MOST and replaces it with the
        // given size under EXACTLY.
        setMeasuredDimension(resolveSize(finalWidth, widthMeasureSpec),
                resolveSize(finalHeight, heightMeasureSpec));

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The l and t arguments are not used; the stored positions already account for
            // padding.
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    /**
     * Keeps the LayoutParams casts in onMeasure and onLayout valid; params of any other type are
     * converted through generateLayoutParams.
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
        // Copies only width and height, so a converted child gets the default spacing and no line
        // break.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getContext());
    }

    @Override
    public void applyTheme() {

    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        /**
         * -1 means use the group's horizontal spacing; any value of 0 or more overrides the gap
         * after this child.
         */
        public int horizontalSpacing = -1;

        /**
         * When true, the next child starts a new row, provided wrapping is enabled.
         */
        public boolean breakLine = false;

        /**
         * Outputs written by onMeasure, not read from XML.
         */
        public int left;
        public int top;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FbFlowLayout_LayoutParams);
            try {
                horizontalSpacing = ta.getDimensionPixelSize(R.styleable.FbFlowLayout_LayoutParams_layout_horizontal_spacing, -1);
                breakLine = ta.getBoolean(R.styleable.FbFlowLayout_LayoutParams_layout_break_line, false);
            } finally {
                ta.recycle();
            }
        }
    }
}
