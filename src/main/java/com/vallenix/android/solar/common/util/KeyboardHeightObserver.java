/*
 * Watches global layout on a content view and reads the visible window frame. When that frame is
 * more than a quarter shorter than the root view, the keyboard counts as shown and the content
 * height is pinned to the visible height. Otherwise the height goes back to MATCH_PARENT. The
 * attach methods build an observer that registers itself as a layout listener, so callers keep no
 * reference. An optional listener gets the visible height on each change.
 */
package com.vallenix.android.solar.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 根据可见区域高度判断软键盘是否弹出，并调整内容view的高度
public class KeyboardHeightObserver {

    public interface KeyboardListener {

        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    private boolean includeStatusBar;
    private KeyboardListener listener;

    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(Activity activity, boolean includeStatusBar) {
        attach(activity, includeStatusBar, null);
    }

    public static void attach(Activity activity, boolean includeStatusBar,
                              KeyboardListener listener) {
        new KeyboardHeightObserver(activity, includeStatusBar, listener);
    }

    public static void attach(View contentView, boolean includeStatusBar) {
        new KeyboardHeightObserver(contentView, includeStatusBar, null);
    }

    private KeyboardHeightObserver(Activity activity, boolean includeStatusBar,
                                   KeyboardListener listener) {
        // For an activity, the observed view is the first child of the android.R.id.content
        // FrameLayout.
        this(((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0),
                includeStatusBar, listener);
    }

    private KeyboardHeightObserver(View contentView, boolean includeStatusBar,
                                   KeyboardListener listener) {
        this.includeStatusBar = includeStatusBar;
        this.listener = listener;
        this.contentView = contentView;
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        KeyboardHeightObserver.this.onGlobalLayoutChanged();
                    }
                }
        );
        // The view's parent must be a FrameLayout, or this cast throws ClassCastException. Changes
        // to these params take effect on requestLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    private void onGlobalLayoutChanged() {
        int visibleHeight = computeVisibleHeight();
        // Only a change in visible height is handled, so layouts caused by this method's own
        // requestLayout do not fire again. lastVisibleHeight starts at 0, so the first layout is
        // always handled.
        if (visibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int heightDiff = contentHeight - visibleHeight;
            // Example: with a root of 2000, a visible height of 1200 gives a difference of 800,
            // which is above 500, so the keyboard counts as shown. A visible height of 1900 gives
            // 100, so it counts as hidden.
            if (heightDiff > (contentHeight / 4)) {
                contentLayoutParams.height = visibleHeight;
                if (listener != null) {
                    listener.onKeyboardShown(visibleHeight);
                }
            } else {
                contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (listener != null) {
                    listener.onKeyboardHidden(visibleHeight);
                }
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.bottom - rect.top;
        if (includeStatusBar) {
            // Adding the status bar height makes the visible height larger, which lowers
            // heightDiff against the same quarter threshold.
            visibleHeight += ScreenUtils.getStatusBarHeight(contentView.getContext());
        }
        return visibleHeight;
    }
}
