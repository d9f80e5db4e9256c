// Stand-in for PlayerBase (com.kk.taurus.playerbase:playerbase), which no registry serves:
// the touch gestures the video view passes to its covers.
package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

public interface OnTouchGestureListener {
    void onSingleTapUp(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onEndGesture();
}
