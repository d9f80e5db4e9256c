package com.vallenix.android.solar.common.data;

import com.vallenix.android.solarcommon.data.BaseData;

/**
 * What a share carries: a title and the URL shared.
 */
public class ShareInfo extends BaseData {

    protected String title;
    protected String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
