package com.vallenix.android.solarcommon.data;

/**
 * The latest released version as the server reports it: the newest version name, the lowest
 * version still allowed, where to download it and what changed.
 */
public class VersionInfo extends BaseData {
    private String currentVersion;
    private String minVersion;
    private String url;
    private String changeLog;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getChangeLog() {
        return changeLog;
    }
}
