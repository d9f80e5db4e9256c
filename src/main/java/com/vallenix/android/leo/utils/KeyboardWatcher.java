/*
 * Detects the soft keyboard by watching global layout passes of the activity's content view, and
 * resizes that view to the visible window area. Each pass measures the visible display frame. When
 * the height has changed and the hidden part exceeds a quarter of the root height, the content is
 * pinned to the visible height and the listener hears shown. Otherwise the height goes back to
 * MATCH_PARENT and the listener hears hidden. The static watch methods are the only way to create
 * one, and the instance stays reachable only through the layout listener it registers.
 */
package com.vallenix.android.leo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.vallenix.android.solar.common.util.ScreenUtils;

public class KeyboardWatcher {

    public interface KeyboardListener {
        void onKeyboardShown(int visibleHeight);
        void onKeyboardHidden(int visibleHeight);
    }
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    private boolean adjustForStatusBar;
    private KeyboardListener listener;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height counts as a change and
     * sets the layout.
     */
    private int lastVisibleHeight;

    public static void watch(Activity activity) {
        watch(activity, false);
    }

    public static void watch(Activity activity, boolean adjustForStatusBar) {
        watch(activity, adjustForStatusBar, null);
    }

    public static void watch(Activity activity, boolean adjustForStatusBar, KeyboardListener keyboardListener) {
        new KeyboardWatcher(activity, adjustForStatusBar, keyboardListener);
    }

    /**
     * @param adjustForStatusBar 是否包含状态栏的高度
     */
    private KeyboardWatcher(final Activity activity, boolean adjustForStatusBar, KeyboardListener keyboardListener) {
        this.adjustForStatusBar = adjustForStatusBar;
        this.listener = keyboardListener;
        // Takes the first child of the content frame, which is the layout given to setContentView.
        // This must therefore run after the activity has set its content, and the later cast needs
        // that child's params to be FrameLayout.LayoutParams.
        FrameLayout frameLayout = activity.findViewById(android.R.id.content);
        contentView = frameLayout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    checkKeyboard();
                }
            }
        );
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void checkKeyboard() {
        int currentVisibleHeight = computeVisibleHeight();
        // 可见高度有变化时更新布局
        if (currentVisibleHeight != lastVisibleHeight) {
            int contentHeight = contentView.getRootView().getHeight();
            int diff = contentHeight - currentVisibleHeight;
            // Example with a root height of 2000: a visible height of 1200 gives a diff of 800,
            // above 500, and is read as keyboard shown. A visible height of 1900 gives a diff of
            // 100 and is read as hidden.
            if (diff > contentHeight / 4) {
                // keyboard probably just became visible
                contentLayoutParams.height = currentVisibleHeight;
                if (null != listener) {
                    listener.onKeyboardShown(currentVisibleHeight);
                }
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (null != listener) {
                    listener.onKeyboardHidden(currentVisibleHeight);
                }
            }
            // Changing the height field alone does not relayout the view; requestLayout applies
            // it.
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        // Adding the status bar height keeps the status bar from counting toward the hidden part
        // in the diff against the root height.
        if (adjustForStatusBar) {
            visibleHeight += ScreenUtils.getStatusBarHeight(contentView.getContext());
        }
        return visibleHeight;
    }
}
