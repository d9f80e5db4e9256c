/*
 * Gathers UI helpers: toasts shown through FbToast with a default duration of 1500, text size and
 * dp conversions using the device display metrics, and a loading overlay stored in a ViewGroup
 * under the fixed id view_progress. Toasts that use the application context, and the activity
 * toast, appear only when called on the main thread and are dropped otherwise. The overloads that
 * take a Context do not check the thread. showLoading, isLoading and hideLoading all find the
 * overlay by that id, so showLoading reuses an existing overlay instead of adding a second.
 */
package com.vallenix.android.solarcommon.util;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.ui.FbToast;
import com.vallenix.android.solarcommon.ui.TransparentProgressView;

public class ToastUtils {

    private static final int progressViewId = R.id.view_progress;

    /**
     * text must not be null. The cursor goes to its length, after the last character.
     */
    public static void setTextKeepCursorAtEnd(EditText edittext, String text) {
        edittext.setText(text);
        edittext.setSelection(text.length());
    }

    public static void showToast(int resId, Object... args) {
        String text = FbApplication.getInstance().getString(resId, args);
        showToast(text);
    }

    public static void showToast(int resId) {
        // Overload resolution prefers showToast(int, int) over the varargs form, so this shows the
        // plain string for 1500 rather than formatting 1500 into it.
        showToast(resId, 1500);
    }

    public static void showToast(String msg) {
        showToast(msg, 1500);
    }

    public static void showToastInActivity(String message) {
        FbActivity activity = CommonErrorHandler.getInstance().getActivity();
        // Needs an active activity from CommonErrorHandler and the main thread, or nothing is
        // shown.
        if (CommonErrorHandler.getInstance().isActivityActive() &&
                Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            FbToast.showAtBottom(activity, message, 1500).show();
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, 1500);
    }

    public static void showToast(Context context, int resId, int duration) {
        FbToast.showCentered(context, resId, duration).show();
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 1500);
    }

    public static void showToast(Context context, String msg, int duration) {
        FbToast.showCentered(context, msg, duration).show();
    }

    public static void showToast(String msg, int duration) {
        // Compares thread ids with the main looper's thread, so calls from background threads show
        // nothing.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            FbToast.showCentered(FbApplication.getInstance(), msg, duration).show();
        }
    }

    public static void showToast(int resId, int duration) {
        showToast(FbApplication.getInstance().getString(resId), duration);
    }

    public static void setTextSizeRes(TextView textView, int id) {
        float fontSize = textView.getResources().getDimension(id);
        setTextSize(textView, fontSize);
    }

    /**
     * The size is in pixels, matching getDimension above, which already returns pixels. Passing it
     * as sp would scale it twice.
     */
    public static void setTextSize(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        // The cast truncates: 3dp at density 1.5 is 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                DeviceConfig.getInstance().getDisplayMetrics());
    }

    public static int pxToDp(int px) {
        DisplayMetrics metrics = DeviceConfig.getInstance().getDisplayMetrics();
        // Also truncates: 10px at density 1.5 gives 6.
        return (int) (px / metrics.density);
    }

    public static void showLoading(ViewGroup viewGroup) {
        showLoading(viewGroup, null);
    }

    public static void showLoading(ViewGroup viewGroup, String text) {
        View progressView;
        progressView = viewGroup.findViewById(progressViewId);
        // An existing overlay is brought to the front and shown again. Its title is set only when
        // it is created, so text passed on later calls is ignored.
        if (progressView != null) {
            viewGroup.bringChildToFront(progressView);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView = new TransparentProgressView(viewGroup.getContext());
            progressView.setId(progressViewId);
            if (text != null) {
                ((TransparentProgressView) progressView).setTitle(text);
            }
            viewGroup.addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Runs for both a reused and a new overlay, giving it the themed window background.
        ThemePlugin.getInstance().applyColorBackground(
                viewGroup.getContext(), progressView, R.drawable.bg_window);
    }

    public static void hideLoading(ViewGroup viewGroup) {
        View progressView;
        progressView = viewGroup.findViewById(progressViewId);
        if (progressView != null) {
            // The overlay is removed rather than hidden, which lets isLoading test for its
            // presence alone.
            viewGroup.removeView(progressView);
        }
    }

    public static boolean isLoading(ViewGroup viewGroup) {
        View progressView;
        progressView = viewGroup.findViewById(progressViewId);
        return progressView != null;
    }
}
