/*
 * Extends ListView with an IndexScroller that it creates, draws over the list, feeds with touches,
 * size changes and the adapter. setFastScrollEnabled(true) creates the strip and false hides and
 * drops it. Touches go to the strip first; those it does not take reach a fling detector, which
 * shows the strip, and then the list.
 */
package com.vallenix.android.leo.schoolsetting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with an IndexScroller strip along its right edge. Fast scroll turns the strip on
 * instead of the platform's own fast scroller; a fling shows it, and touches on it jump to the
 * section.
 */
public class IndexableListView extends ListView {

    /**
     * Kept here and not passed to super, so the platform's own fast scroller stays off.
     */
    private boolean isFastScrollEnabled = false;
    private IndexScroller mScroller = null;
    private GestureDetector mGestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return isFastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        isFastScrollEnabled = enabled;
        if (isFastScrollEnabled) {
            if (mScroller == null) {
                mScroller = new IndexScroller(getContext(), this);
                // Created after the first layout, the strip still needs its bounds.
                if (getWidth() > 0) {
                    mScroller.setBounds(getWidth(), getHeight(), getWidth(), getHeight());
                }
            }
        } else {
            // Disabling hides the strip and drops it; a later enable makes a new one.
            if (mScroller != null) {
                mScroller.hide();
                mScroller = null;
            }
        }
    }

    public IndexScroller getIndexScroller() {
        return mScroller;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mScroller != null) {
            // The strip is drawn after the list content, so it sits on top.
            mScroller.drawIndex(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch taken by the strip is not passed on, so the list does not scroll under it.
        if (mScroller != null && mScroller.handleTouch(ev)) {
            return true;
        }
        // Created on the first touch; the detector only watches events and consumes none.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (mScroller != null) {
                        mScroller.show();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        mGestureDetector.onTouchEvent(ev);
        // Every touch the strip leaves still reaches the list, flings included.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mScroller != null) {
            // Without a strip only the list gets the adapter.
            mScroller.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScroller != null) {
            mScroller.setBounds(w, h, oldw, oldh);
        }
    }
}
