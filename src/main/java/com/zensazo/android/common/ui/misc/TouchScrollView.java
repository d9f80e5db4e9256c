/*
 * A ScrollView that first offers each intercept decision to a TouchDelegate. When the delegate
 * returns true the view declines to intercept, leaving the touch to its children; otherwise the
 * usual ScrollView logic decides.
 */
package com.zensazo.android.common.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchScrollView extends ScrollView {

    public static abstract class TouchDelegate {
        public abstract boolean onInterceptTouch(MotionEvent ev);

        /**
         * Makes this delegate the one the scroll view asks.
         */
        public void attach(TouchScrollView view) {
            view.delegate = this;
        }
    }

    private TouchDelegate delegate;

    public TouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A delegate must be attached before the first touch reaches here, since it is called
        // without a null check.
        if (delegate.onInterceptTouch(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
