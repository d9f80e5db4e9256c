/*
 * Reads an aspect ratio from XML once, at construction. On each measure it replaces the parent's
 * height constraint with an exact height derived from the given width, so the children measure
 * against that fixed height.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vallenix.android.solar.common.R;

/**
 * A frame layout whose height follows its width by the aspectRatio attribute (height / width); with
 * no ratio it measures as a plain frame layout.
 */
public class AspectFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectFrameLayout(Context context) {
        this(context, null);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectFrameLayout);
        // A missing attribute reads as 0. The measure step treats 0, or any negative value, as no
        // ratio at all.
        aspectRatio = a.getFloat(R.styleable.AspectFrameLayout_aspectRatio, 0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 400 px and a ratio of 0.75 give an exact height of 300. The
            // cast truncates, so a width of 401 with a ratio of 0.5625 gives 225.5625, which
            // becomes 225.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
