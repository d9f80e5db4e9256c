/*
 * Plays activity transitions by passing a pair of enter and exit animation resources to
 * overridePendingTransition, so each method belongs right after startActivity or finish on the
 * same activity.
 */
package com.vallenix.android.solarcommon.util;

import android.app.Activity;

import com.vallenix.android.solarcommon.R;

public class AnimUtils {

    public static void enterFromBottom(Activity activity) {
        // Pairs a module enter animation with the platform fade_out for the screen being left.
        activity.overridePendingTransition(R.anim.solar_uni_common_activity_in_bottom_up,
                android.R.anim.fade_out);
    }

    public static void exitToTop(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in,
                R.anim.solar_uni_common_activity_out_top_down);
    }

    public static void exitFade(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in,
                R.anim.solar_uni_common_view_out_alpha);
    }
}
