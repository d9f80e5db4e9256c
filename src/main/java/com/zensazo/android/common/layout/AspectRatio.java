/*
 * Turns a view's measured size into a pair of EXACTLY measure specs, keeping one side and scaling
 * the other by a fixed ratio. Layouts call measureSpecs after a normal measure pass and then
 * measure again with the returned width and height specs.
 */
package com.zensazo.android.common.layout;

import android.view.View;
import android.view.View.MeasureSpec;

public class AspectRatio {
    private boolean measureByWidth;
    private double ratio;

    public AspectRatio(double ratio, boolean measureByWidth) {
        this.ratio = ratio;
        this.measureByWidth = measureByWidth;
    }

    private int scaleSize(int oldSize) {
        // The product is truncated toward zero: ratio 0.75 and width 301 give 225.
        return (int) (ratio * oldSize);
    }

    public int[] measureSpecs(View view) {
        int[] specs = new int[2];
        if (this.measureByWidth) {
            int width = view.getMeasuredWidth();
            specs[0] = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            specs[1] = MeasureSpec.makeMeasureSpec(scaleSize(width), MeasureSpec.EXACTLY);
        } else {
            int height = view.getMeasuredHeight();
            specs[0] = MeasureSpec.makeMeasureSpec(scaleSize(height), MeasureSpec.EXACTLY);
            specs[1] = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        return specs;
    }
}
