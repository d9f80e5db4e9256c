/*
 * Read-only history entry pairing an image id with a description; it has no setters or constructor
 * arguments.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class HistoryItem extends BaseData {

    private String imageId;
    private String desc;

    public String getImageId() {
        return imageId;
    }

    public String getDesc() {
        return desc;
    }

}
