/*
 * Grid view that measures a WRAP_CONTENT height against an almost unbounded AT_MOST limit, so it
 * takes the full height of all its rows.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LeoGridView extends GridView {
    public LeoGridView(Context context) {
        super(context);
    }

    public LeoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The top two bits of a MeasureSpec hold the mode, so the shifted value is the largest
            // size it can carry.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
