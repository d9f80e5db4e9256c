/*
 * Holds a version string, change log and download url, and can be built from a VersionInfo only
 * when all three are non-empty. The accessor names differ from the fields: getCurrentVersion reads
 * version and getChangeLog reads log.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;
import com.vallenix.android.solarcommon.data.VersionInfo;
import com.vallenix.android.solarcommon.util.StringUtils;

public class GreyVersionInfo extends BaseData {

    private String version;
    private String log;
    private String url;

    public GreyVersionInfo() {
    }

    public GreyVersionInfo(String version, String log, String url) {
        this.version = version;
        this.log = log;
        this.url = url;
    }

    public String getCurrentVersion() {
        return version;
    }

    public void setCurrentVersion(String version) {
        this.version = version;
    }

    public String getChangeLog() {
        return log;
    }

    public void setChangeLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isLegal() {
        return StringUtils.isNotEmpty(version) && StringUtils.isNotEmpty(log) && StringUtils.isNotEmpty(url);
    }


    /**
     * Returns null both for a null input and when any of the three copied values is empty, so
     * callers get either a complete object or null.
     */
    public static GreyVersionInfo parseFromVersionInfo(VersionInfo v){
        if(v == null){
            return null;
        }
        GreyVersionInfo greyVersionInfo = new GreyVersionInfo(v.getCurrentVersion(), v.getChangeLog(), v.getUrl());
        if(greyVersionInfo.isLegal()){
            return greyVersionInfo;
        }
        return null;
    }
}
