/*
 * Opens a URL with an ACTION_VIEW intent. For links containing .apk it first looks for a default
 * app registered for the link without .apk and sends the full link there, otherwise to the stock
 * browser or any viewer. A null context or empty URL does nothing, and any failure shows a
 * no-browser toast.
 */
package com.vallenix.android.solarcommon.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.vallenix.android.solarcommon.R;

public class BrowserUtils {
    public static void openUrl(Context context, String url) {
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.contains(".apk")) { // 如果是apk下载链接，先检查有无URI类型为.apk的app，如果没有，使用浏览器
                try {
                    Intent openAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(".apk", "")));
                    String pkg = StorageUtils.getPackageManager()
                            .resolveActivity(openAppIntent, PackageManager.MATCH_DEFAULT_ONLY)
                            .activityInfo.packageName;
                    // Package android means the system chooser resolved, so there is no single
                    // default handler and the stock browser activity is targeted instead.
                    if ("android".equals(pkg)) {
                        openAppIntent.setData(Uri.parse(url));
                        openAppIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        context.startActivity(openAppIntent);
                    } else {
                        openAppIntent.setPackage(pkg);
                        openAppIntent.setData(Uri.parse(url));
                        context.startActivity(openAppIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when the chosen app or stock browser activity is absent; the
                    // unmodified URL goes to whatever handles ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            ToastUtils.showToast(context, R.string.tip_no_browser);
        }
    }
}
