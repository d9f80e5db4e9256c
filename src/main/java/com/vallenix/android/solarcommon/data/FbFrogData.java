/*
 * Record stamped with its creation time and the app environment as product id, plus a slash-joined
 * URL and an optional duration.
 */
package com.vallenix.android.solarcommon.data;

import com.vallenix.android.solarcommon.AppInfo;
import com.vallenix.android.solarcommon.util.CollectionUtils;

public class FbFrogData extends BaseData {
    private long timestamp;
    private int productId;
    private String url;
    private Long duration;

    public FbFrogData(String... pathSegments) {
        timestamp = System.currentTimeMillis();
        productId = AppInfo.getInstance().getEnvironment();
        setUrl(pathSegments);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String... pathSegments) {
        // Example: the segments "user" and "login" give "/user/login".
        url = "/" + CollectionUtils.join(pathSegments, "/");
    }

    public long getDuration() {
        // An unset duration is held as null and reported as 0.
        return duration != null ? duration : 0L;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
