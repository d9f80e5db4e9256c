/*
 * Adds a frogPage string to BaseData, serving as the shared parent of the list data types
 * DividerData and StateData.
 */
package com.vallenix.android.solar.common.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class BaseMultiTypeData extends BaseData {

    private String frogPage;

    public String getFrogPage() {
        return frogPage;
    }

    public void setFrogPage(String frogPage) {
        this.frogPage = frogPage;
    }
}
