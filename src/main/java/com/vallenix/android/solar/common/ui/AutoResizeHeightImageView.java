/*
 * Measures an image view so its height follows the drawable's aspect ratio at the given width,
 * capped by getViewMaxHeight; without a drawable the incoming specs pass through unchanged.
 */
package com.vallenix.android.solar.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AutoResizeHeightImageView extends ShapedImageView {

    public AutoResizeHeightImageView(Context context) {
        super(context);
    }

    public AutoResizeHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set the image view's aspect ratio
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            final int originalWidth = drawable.getIntrinsicWidth();
            final int originalHeight = drawable.getIntrinsicHeight();

            final int maxHeight = getViewMaxHeight(MeasureSpec.getSize(widthMeasureSpec));
            // Height scales with the width, e.g. a 400x300 drawable at width 1080 gives 1080 *
            // 0.75 = 810, and with a max height of 600 the result is capped at 600.
            final int targetHeight = (int)(MeasureSpec.getSize(widthMeasureSpec) *
                    ((float)originalHeight / (float)originalWidth));
            final int finalHeight = maxHeight <= targetHeight ? maxHeight : targetHeight;

            // Both specs become EXACTLY, so the parent's measure modes are replaced by the
            // computed size.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns getMaxHeight() whatever maxWidth is; a subclass can override it to derive the cap
     * from the width.
     */
    public int getViewMaxHeight(int maxWidth) {
        return getMaxHeight();
    }
}
