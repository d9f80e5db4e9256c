/*
 * Maps a push id to a parsed message: 1 yields a Notification, 4 a PlainNotification, and any
 * other id null. Both parsers read "id" and "tt" from the JSON object, log a JSONException and
 * return null. They also return null when the built message fails isValid. Parsing a Notification
 * may also raise the notification stamp kept in the shared preference store.
 */
package com.vallenix.android.leo.data.push;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.solarcommon.util.ApeLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushParser {

    public static PushMarker parse(int id, JSONObject pushObject, String pushText, String digest) {
        switch (id) {
            case 1:
                return parseNotification(pushObject);
            case 4:
                return parsePlainNotification(id, pushObject, digest);
            default:
                // Unknown ids, e.g. 2, give null rather than an exception, so callers must
                // null-check.
                return null;
        }
    }

    private static Notification parseNotification(JSONObject pushObject) {
        try {
            int id = pushObject.getInt("id");
            // A missing or non-numeric "st" throws JSONException, which ends in null.
            long startTime = pushObject.getLong("st");

            String title = pushObject.getString("tt");
            Notification notification = new Notification(id, startTime, title);
            if (!notification.isValid()) {
                return null;
            }
            // When the start time is later than the stored stamp, the stored stamp goes up by one.
            if (notification.getStartTime() > LeoRuntime.getInstance().getPrefStore().getNotificationStamp()) {
                LeoRuntime.getInstance().getPrefStore().setNotificationStamp(LeoRuntime.getInstance().getPrefStore().getNotificationStamp() + 1);
            }

            return notification;
        } catch (JSONException e) {
            ApeLog.error(PushParser.class, e);
            return null;
        }
    }

    private static PlainNotification parsePlainNotification(int id, JSONObject pushObject, String digest) {
        PlainNotification notification = null;
        try {
            int notifyId = pushObject.getInt("id");
            List<String> urls = new ArrayList<String>();
            // get throws JSONException when "urls" is absent, so such a payload returns null; a
            // non-string element would throw ClassCastException, which this catch does not cover.
            JSONArray urlArray = (JSONArray)pushObject.get("urls");
            if (urlArray != null && urlArray.length() > 0) {
                for (int i = 0; i < urlArray.length(); i++) {
                    urls.add((String)urlArray.get(i));
                }
            }
            String title = pushObject.getString("tt");
            notification = new PlainNotification(notifyId, title, digest, urls);
            if (!notification.isValid()) {
                notification = null;
            }
        } catch (JSONException e) {
            ApeLog.error(PushParser.class, e);
        }
        return notification;
    }
}
