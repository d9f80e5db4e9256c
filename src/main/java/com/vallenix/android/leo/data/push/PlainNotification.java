/*
 * Push message for id 4 holding an id, title, digest and URL list, built by
 * PushParser.parsePlainNotification. getIntent opens RouterActivity with the URLs as a String
 * array and the id as an extra. Unlike Notification, validity checks only the title and skips the
 * BaseData check.
 */
package com.vallenix.android.leo.data.push;

import android.content.Intent;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.activity.RouterActivity;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.StringUtils;

import java.util.List;

public class PlainNotification extends BaseData implements PushMessage {
    private int id;
    private String title;
    private String digest;
    private List<String> urls;

    public PlainNotification(int id, String title, String digest, List<String> urls) {
        this.id = id;
        this.title = title;
        this.digest = digest;
        this.urls = urls;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public long getStartTime() {
        // No start time is carried; every instance reports 0.
        return 0;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDigest() {
        return this.digest;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(LeoApplication.getInstance(), RouterActivity.class);
        intent.putExtra("type", 4);
        // urls must be non-null here; PushParser always passes a list, and an empty list yields an
        // empty array.
        intent.putExtra("uri", getUrls().toArray(new String[0]));
        intent.putExtra("plain_notification", getId());
        return intent;
    }

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public boolean isValid() {
        return StringUtils.isNotEmpty(this.title);
    }

    @Override
    public String getDataDesc() {
        return "plain_notification";
    }
}
