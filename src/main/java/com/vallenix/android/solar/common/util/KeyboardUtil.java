/*
 * Wraps the InputMethodManager calls in null checks, so a missing activity, view or manager makes
 * a call do nothing. showKeyboard and hideKeyboard only forward to show and hide.
 */
package com.vallenix.android.solar.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view of an activity.
 */
public class KeyboardUtil {

    public static void show(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The view takes focus first, because the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hide(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the token of the window the view is attached to, so the view itself
            // need not hold focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        show(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hide(activity, view);
    }
}
