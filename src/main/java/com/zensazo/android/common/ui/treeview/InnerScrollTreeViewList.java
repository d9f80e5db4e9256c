/*
 * A TreeViewList whose touch interception can be vetoed by an optional TouchInterceptor set from
 * outside.
 */
package com.zensazo.android.common.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InnerScrollTreeViewList extends TreeViewList {

    private TouchInterceptor delegate;

    public InnerScrollTreeViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InnerScrollTreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerScrollTreeViewList(Context context) {
        super(context);
    }

    public void setTouchInterceptor(TouchInterceptor delegate) {
        this.delegate = delegate;
    }

    public static abstract class TouchInterceptor {

        public abstract boolean intercept(MotionEvent ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the delegate claims the event, false is returned, so this list does not intercept
        // and the child keeps the gesture. With no delegate, the parent's rule applies.
        if (delegate != null && delegate.intercept(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
