/*
 * Shows one notification's web page, parsing the notification from a JSON intent extra and closing
 * the screen when that JSON parses to null or throws. initContent and onNewIntent both fill the
 * notification field from the "notification" extra. The back-press log and getExtraLogParams then
 * read that field together with the inherited url. onNewIntent also takes a new url from its
 * intent and reloads the page.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.data.push.Notification;
import com.vallenix.android.solar.common.ui.dialog.ShareDialog;
import com.vallenix.android.solar.common.webapp.GeneralShareWebAppActivity;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.HashMap;
import java.util.Map;

public class NotificationDetailActivity extends GeneralShareWebAppActivity {
    private Notification notification;

    @Override
    protected void initContent() {
        super.initContent();
        // Without the extra the screen stays open with notification null, so the later logging
        // leaves out the id.
        if(getIntent().hasExtra("notification")){
            String notificationJson = getIntent().getStringExtra("notification");
            try {
                this.notification = JsonUtils.fromJson(notificationJson, Notification.class);
                if (notification == null) {
                    finish();
                    return;
                }
                // Reached only after parsing succeeded, so the id logged here is always present.
                logger.extra("notificationId", notification.getId()).extra("notificationUrl", url).logEvent(getFrogPage(), "show");
            } catch (Exception e) {
                ApeLog.error(this, e);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls read it instead of the intent that
        // first started the screen.
        setIntent(intent);
        if (intent.hasExtra("notification")) {
            try {
                this.notification = JsonUtils.fromJson(intent.getStringExtra("notification"), Notification.class);
                if (notification == null) {
                    finish();
                    return;
                }
            } catch (Exception e) {
                ApeLog.error(this, e);
                finish();
                return;
            }
        }
        // The url is replaced even when the intent had no notification extra, so the reload always
        // uses this intent's url.
        url = intent.getStringExtra("url");
        loadPage();
    }

    @Override
    public String getFrogPage(){
        return "notificationPage";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (notification != null) {
            logger.extra("notificationId", notification.getId()).extra("notificationUrl", url).logClick(getFrogPage(), "back");
        }
    }

    @Override
    protected ShareDialog.ShareListener createEmptyShareListener() {
        return new ShareDialog.ShareListener() {
            @Override
            public void onShareTo(String shareChannel, String dialogPageFrogName) {

            }

            @Override
            public void onCancel() {

            }
        };
    }

    @Override
    protected Map<String, Object> getExtraLogParams() {
        // The notification id is added only once parsing has succeeded; the url entry is always
        // added, even when it is null.
        Map<String, Object> extra = new HashMap();
        if (notification != null) {
            extra.put("notificationId", notification.getId());
        }
        extra.put("notificationUrl", url);
        return extra;
    }

    @Override
    protected void loadPage() {
        // Resets the inherited needReload flag before every load, including the reloads triggered
        // by onNewIntent.
        needReload = false;
        super.loadPage();
    }
}
