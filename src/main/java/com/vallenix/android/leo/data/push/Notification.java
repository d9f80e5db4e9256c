/*
 * Push message for id 1 carrying a numeric id, start time, title and content, plus a database id.
 * PushParser.parseNotification builds it from id, start time and title only, so content stays null
 * on that path. getIntent serializes the whole object back to JSON for RouterActivity. Validity
 * needs both the BaseData check and a non-empty title.
 */
package com.vallenix.android.leo.data.push;

import android.content.Intent;

import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.activity.RouterActivity;
import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.util.StringUtils;

public class Notification extends BaseData implements PushMessage {

    private int id;
    private long startTime;
    private String title;
    private String content;

    // db
    private long daoId;

    public Notification() {
    }

    public Notification(int id, long startTime, String title) {
        super();
        this.id = id;
        this.startTime = startTime;
        this.title = title;
    }

    /**
     * Full constructor; startTime comes last here, unlike in the three-argument form.
     */
    public Notification(long daoId, int id, String title, String content, long startTime) {
        super();
        this.daoId = daoId;
        this.id = id;
        this.title = title;
        this.content = content;
        this.startTime = startTime;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getDigest() {
        // This type keeps no digest; callers get an empty string, never null.
        return "";
    }

    public long getDaoId() {
        return id;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(LeoApplication.getInstance(), RouterActivity.class);
        // Extra type 1 matches the id under which PushParser builds this class.
        intent.putExtra("type", 1);
        // Serializes every field through JsonUtils, so the receiver gets the full object as one
        // string.
        intent.putExtra("notification", JsonUtils.toJson(this));
        intent.putExtra("isFromPush", true);
        return intent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isValid() {
        // When the title fails StringUtils.isNotEmpty, PushParser drops the message and returns
        // null.
        return super.isValid() && StringUtils.isNotEmpty(title);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getDataDesc() {
        return "notification";
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDaoId(long daoId) {
        this.daoId = daoId;
    }
}
