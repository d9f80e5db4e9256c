/*
 * Opens GeneralShareWebAppActivity with a page title, a URL and two flags, which become the
 * hideNavigation and hideStatusBar extras. The shorter overloads fill in false and lead into the
 * five-argument share. That method builds the intent and hands it to launch, which starts it
 * through the given RouterContext.
 */
package com.vallenix.android.solar.common.util;

import android.app.Activity;
import android.content.Intent;

import com.vallenix.android.solar.common.util.router.ActivityRouterContext;
import com.vallenix.android.solar.common.util.router.RouterContext;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;
import com.vallenix.android.solarcommon.FbApplication;

public class ShareUtils {
    public static void share(Activity activity, String title, String url) {
        // The Activity is wrapped in an ActivityRouterContext so it can take the same path as the
        // RouterContext overloads.
        share(new ActivityRouterContext(activity), title, url, false);
    }

    public static void share(RouterContext rctx, String title, String url) {
        share(rctx, title, url, false);
    }

    public static void share(RouterContext rctx, String title, String url, boolean withoutTitleBar) {
        share(rctx, title, url, withoutTitleBar, false);
    }

    public static void share(RouterContext rctx, String title, String url, boolean withoutTitleBar, boolean overlayTitleBar) {
        // The intent is bound to the application object only to name the target class. The
        // RouterContext decides how it is started.
        Intent intent = new Intent(FbApplication.getInstance(), GeneralShareWebAppActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("hideNavigation", withoutTitleBar);
        intent.putExtra("hideStatusBar", overlayTitleBar);
        launch(rctx, intent);
    }

    public static void launch(RouterContext rctx, Intent intent) {
        rctx.startForResult(intent, Activity.RESULT_OK);
    }
}
