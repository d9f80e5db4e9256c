/*
 * Read-only record of a type, a project id and a version string, with update and push timestamps
 * as longs, exposed through getters and no setters.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class PlanetVersionInfo extends BaseData {

    private String type;
    private String projectId;
    private String version;
    private long updateTime;
    private long pushTime;

    public String getType() {
        return type;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getVersion() {
        return version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getPushTime() {
        return pushTime;
    }
}
