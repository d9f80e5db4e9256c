/*
 * ViewPager whose swiping can be switched off and whose size can be reshaped by an optional aspect
 * ratio after the normal measure pass.
 */
package com.zensazo.android.common.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.layout.AspectRatio;

public class YtkViewPager extends ViewPager {

    private boolean isPagingEnabled = true;

    private AspectRatio ratio;

    public YtkViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public YtkViewPager(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * Empty hook run by both constructors.
     */
    protected void init(Context context, AttributeSet attributeSet) {

    }

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    public void setPagingEnabled(boolean enabled) {
        isPagingEnabled = enabled;
    }

    public boolean isPagingEnabled() {
        return isPagingEnabled;
    }

    /**
     * With paging off, both touch handlers return false, so the pager neither intercepts gestures
     * from its children nor handles swipes itself. Exceptions thrown by the base intercept are
     * logged and also yield false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                Logger.error(this, e);
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures normally. The ratio then receives this view and returns width
        // and height specs at index 0 and 1 for a second pass that sets the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.measureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
