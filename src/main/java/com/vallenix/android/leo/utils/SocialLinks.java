/*
 * Opens a fixed Facebook page and a fixed YouTube channel, trying the official app first. If the
 * app route fails, it falls back to an ACTION_VIEW intent on the web URL. Each app helper returns
 * false instead of throwing and logs any exception through ApeLog, so the public method decides on
 * the fallback.
 */
package com.vallenix.android.leo.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.List;

public final class SocialLinks {
    public static void openFacebookPage(Activity context) {
        if (!openFacebookApp(context, "100000000000000")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/Sample-Page-100000000000000")));
        }
    }

    public static void openYoutubeChannel(Activity context) {
        String url = "https://www.youtube.com/channel/UC0000000000000000000000";
        if (!openYoutubeApp(context, url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        }
    }

    /**
     * Names the YouTube PlayerActivity component explicitly and starts it only if the package
     * manager resolves that component. An empty result means the app or that activity is absent,
     * which gives false without trying to launch. Exceptions, including one from startActivity,
     * also give false.
     */
    private static boolean openYoutubeApp(Activity context, String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            String packageName = "com.google.android.youtube";
            String className = "com.google.android.youtube.PlayerActivity";
            intent.setComponent(new ComponentName(packageName, className));
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            if (list.size() > 0) {
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (Exception e) {
            ApeLog.error(context, e);
            return false;
        }
    }

    private static boolean openFacebookApp(Activity activity, String pageId) {
        try {
            activity.getPackageManager().getPackageInfo(
                    "com.facebook.katana", 0);
            // 'fb://page/<page_id>'
            Uri uri = Uri.parse(String.format("fb://page/%s", pageId));
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (Exception e) {
            ApeLog.error(activity, e);
            return false;
        }
    }
}
