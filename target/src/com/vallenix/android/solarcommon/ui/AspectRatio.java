package com.vallenix.android.solarcommon.ui;

import android.view.View;

/**
 * Derives exact measure specs from one measured side. When width-based, height = width * ratio;
 * otherwise width = height * ratio. For example, width 300 with ratio 0.5 gives height 150.
 */
public class AspectRatio {

    private final double ratio;
    private final boolean widthBased;

    private AspectRatio(double ratio, boolean widthBased) {
        this.ratio = ratio;
        this.widthBased = widthBased;
    }

    /**
     * The cast truncates, so 101 * 0.5 becomes 50.
     */
    private int scale(int value) {
        return (int) (value * ratio);
    }

    /**
     * Reads the measured size, so it must be called after the view is measured. Returns
     * {widthSpec, heightSpec}.
     */
    public int[] computeMeasureSpecs(View view) {
        int[] measureSpecs = new int[2];

        if (widthBased) {
            int width = view.getMeasuredWidth();
            measureSpecs[0] = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            measureSpecs[1] = View.MeasureSpec.makeMeasureSpec(scale(width), View.MeasureSpec.EXACTLY);
        } else {
            int height = view.getMeasuredHeight();
            measureSpecs[0] = View.MeasureSpec.makeMeasureSpec(scale(height), View.MeasureSpec.EXACTLY);
            measureSpecs[1] = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        return measureSpecs;
    }

    public static AspectRatio create(double ratio, boolean widthBased) {
        return new AspectRatio(ratio, widthBased);
    }
}
