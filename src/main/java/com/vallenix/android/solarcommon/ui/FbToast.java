package com.vallenix.android.solarcommon.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.vallenix.android.solarcommon.util.ToastUtils;

/**
 * Builds toasts at a fixed place on screen. The caller calls show() on the result.
 */
public class FbToast {

    /**
     * Toasts only know a short and a long time; up to 2000 ms counts as short.
     */
    private static int toToastDuration(int durationMillis) {
        return durationMillis <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
    }

    public static Toast showCentered(Context context, int resId, int durationMillis) {
        return showCentered(context, context.getString(resId), durationMillis);
    }

    public static Toast showCentered(Context context, String message, int durationMillis) {
        Toast toast = Toast.makeText(context, message, toToastDuration(durationMillis));
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Horizontally centred, 64dp above the bottom edge.
     */
    public static Toast showAtBottom(Context context, String message, int durationMillis) {
        Toast toast = Toast.makeText(context, message, toToastDuration(durationMillis));
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ToastUtils.dpToPx(64));
        return toast;
    }
}
