/*
 * Gallery pager that lets its paging logic take touch events only when the current TouchImageView
 * allows it. Both touch methods share handleMotionEvent, which keeps the ACTION_DOWN point in
 * last. For ACTION_MOVE and ACTION_UP it returns the move since that point, and null for any other
 * action. The pager takes the event when there is no image view, when pagerCanScroll is true, or
 * when a side flag matches the drag direction. It also takes it when a side flag is set and there
 * is no delta; otherwise the method returns false.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.vallenix.android.leo.activity.ImageGalleryActivity;
import com.vallenix.android.leo.fragment.GalleryImageFragment;
import com.vallenix.android.solarcommon.ui.FbViewPager;

public class ImageGalleryViewPager extends FbViewPager {

    /**
     * First pointer's position at the latest ACTION_DOWN. Both touch methods overwrite it on each
     * down they receive.
     */
    PointF last;

    public ImageGalleryViewPager(Context context) {
        super(context);
    }

    public ImageGalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float[] handleMotionEvent(MotionEvent motionEvent) {
        float[] delta = null;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                PointF curr = new PointF(motionEvent.getX(0), motionEvent.getY(0));
                delta = new float[]{curr.x - last.x,
                        curr.y - last.y};
                break;
            default:
                break;
        }
        return delta;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP reaches the superclass here even if the checks below return false. When a
        // check passes, super.onTouchEvent receives the same event a second time.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onTouchEvent(event);
        }
        float[] delta = handleMotionEvent(event);
        TouchImageView view = getCurrentImageView();
        if (view == null) return super.onTouchEvent(event);
        if (view.pagerCanScroll()) {
            return super.onTouchEvent(event);
        }
        // Example: a down at x 300 and a move to x 250 give delta[0] = -50, so with onRightSide
        // set the pager handles the event.
        if (delta != null && view.onRightSide && delta[0] < 0) {
            return super.onTouchEvent(event);
        }
        if (delta != null && view.onLeftSide && delta[0] > 0) {
            return super.onTouchEvent(event);
        }
        if (delta == null && (view.onLeftSide || view.onRightSide)) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // ACTION_UP 总是交给父类处理
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            super.onInterceptTouchEvent(event);
        }

        float[] delta = handleMotionEvent(event);
        TouchImageView view = getCurrentImageView();
        if (view == null) return super.onInterceptTouchEvent(event);
        if (view.pagerCanScroll()) {
            return super.onInterceptTouchEvent(event);
        }
        if (delta != null && view.onRightSide && delta[0] < 0) {
            return super.onInterceptTouchEvent(event);
        }
        if (delta != null && view.onLeftSide && delta[0] > 0) {
            return super.onInterceptTouchEvent(event);
        }
        if (delta == null && (view.onLeftSide || view.onRightSide)) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * The view must sit in an ImageGalleryActivity, since getContext is cast to it. Returns null
     * when that activity has no current fragment.
     */
    private TouchImageView getCurrentImageView() {
        GalleryImageFragment fragment = ((ImageGalleryActivity) getContext()).getCurrentFragment();
        if (fragment == null) return null;
        return fragment.getImageView();
    }
}
