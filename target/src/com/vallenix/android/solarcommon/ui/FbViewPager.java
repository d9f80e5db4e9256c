package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.solarcommon.util.ApeLog;

public class FbViewPager extends ViewPager {
    private boolean isPagingEnabled = true;
    private AspectRatio ratio;

    public FbViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public FbViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Empty hook run from the constructors after super, with attrs null when built from code.
     * Subclass field initializers have not run yet when it is called.
     */
    protected void init(Context context, AttributeSet attrs) {}

    public void setRatio(AspectRatio ratio) {
        this.ratio = ratio;
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, events are neither intercepted nor consumed. An exception from
        // ViewPager is logged and the event is treated as not handled.
        if (this.isPagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                ApeLog.error(FbViewPager.class, e.toString());
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                ApeLog.error(FbViewPager.class, e.toString());
            }
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured twice: first normally, then with the width and height specs that ratio returns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] specs = ratio.computeMeasureSpecs(this);
            super.onMeasure(specs[0], specs[1]);
        }
    }
}
