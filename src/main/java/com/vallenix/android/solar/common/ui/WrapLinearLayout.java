/*
 * A flow layout that places children left to right and starts a new row when the next child would
 * reach the right padding edge. onMeasure works out a Rect for each child, bottom-aligns the
 * children within each row, and stores the rects in rectMap; onLayout then places children by
 * those rects after LinearLayout's own layout. addViewWithExtDivider wraps a view with a trailing
 * divider image. Each measure pass shows every divider again, then hides the one on the last item
 * of each row and on the last child.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WrapLinearLayout extends LinearLayout {

    /**
     * Filled by onMeasure and read by onLayout, so layout positions come from the latest measure
     * pass.
     */
    private Map<View, Rect> rectMap = new HashMap<View, Rect>();
    private int columnGap = 0;
    private int rowGap = 0;

    private class DividerLayout extends LinearLayout {

        /**
         * A horizontal row holding the wrapped view at index 0 and the divider image at index 1,
         * which is what show and hide act on.
         */
        public DividerLayout(Context context, View view, int dividerWordResId) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(new android.view.ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            super.addView(view);
            ImageView ivDivider = new ImageView(getContext());
            int padding = ToastUtils.dpToPx(7);
            ivDivider.setPadding(padding, 0, padding, 0);
            ivDivider.setImageResource(dividerWordResId);
            super.addView(ivDivider);
        }

        public void showDivider() {
            if (getChildCount() >= 2) {
                getChildAt(1).setVisibility(View.VISIBLE);
            }
        }

        public void hideDivider() {
            if (getChildCount() >= 2) {
                // INVISIBLE keeps the divider's space, so hiding it does not change the wrapper's
                // measured width.
                getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }

    public WrapLinearLayout(Context context) {
        super(context);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addViewWithExtDivider(View view, int dividerWordResId) {
        // 将view和分隔图片放在一个垂直居中的布局中
        super.addView(new DividerLayout(getContext(), view, dividerWordResId));
    }

    /**
     * Pixels between children in a row. The value is read on the next measure, and nothing here
     * requests one.
     */
    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
    }

    public void setRowGap(int rowGap) {
        this.rowGap = rowGap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default measure runs first. Its size is then replaced by the wrapped height computed
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        height = height + getPaddingTop();
        int lastX = getPaddingLeft();
        int lastY = height;
        int rowHeight = 0;
        int rowStart = 0;
        int j = getChildCount();
        for (int i = 0; i < j; i++) {
            View view = getChildAt(i);
            if (view instanceof DividerLayout) {
                ((DividerLayout) view).showDivider();
            }
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            // lastY is the bottom of the current row and grows to fit the row's tallest child.
            // Each new row starts rowGap below the previous row's bottom.
            Rect rect = new Rect();
            // Wraps when the child would reach or pass the right padding edge; with width 500, no
            // padding and lastX 400, a 100-wide child wraps. A child at the start of a row never
            // wraps, so a too-wide child stays alone on its row.
            boolean newLine = lastX + childWidth >= width - getPaddingRight() && lastX != getPaddingLeft();
            if (newLine) {
                lastX = getPaddingLeft();
                lastY += rowGap;
                rowHeight = 0;
                rowStart = i;
                // The previous child now ends the old row, so its divider is hidden.
                int index = i - 1;
                View lastView = getChildAt(index);
                if (lastView instanceof DividerLayout) {
                    ((DividerLayout) lastView).hideDivider();
                }
            }
            // A taller child pushes the earlier children in its row down so all bottoms line up.
            // With rowHeight 30 and a 50-tall child, each earlier rect moves down 20 and lastY
            // grows by 20.
            if (childHeight > rowHeight) {
                for (int k = rowStart; k < i; k++) {
                    rectMap.get(getChildAt(k)).offset(0, childHeight - rowHeight);
                }
                lastY += childHeight - rowHeight;
                rowHeight = childHeight;
            }
            if (view instanceof DividerLayout && i == j - 1) {
                ((DividerLayout) view).hideDivider();
            }
            // The rect's bottom is the row bottom, so shorter children sit at the bottom of the
            // row.
            rect.left = lastX;
            rect.top = lastY - childHeight;
            rect.right = lastX + childWidth;
            rect.bottom = lastY;
            rectMap.put(view, rect);
            lastX = lastX + childWidth + columnGap;
        }
        // The height is the last row's bottom plus bottom padding, while the width is the spec
        // size in every measure mode.
        height = lastY + getPaddingBottom();
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children without a stored rect keep the position LinearLayout gave them.
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            Rect rect = rectMap.get(view);
            if (rect != null) {
                view.layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

}
