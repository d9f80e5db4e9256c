/*
 * Base for list row data that carries one optional frogPage string, set and read through plain
 * accessors.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class BaseMultiTypeData  extends BaseData {

    private String frogPage;

    public String getFrogPage() {
        return frogPage;
    }

    public void setFrogPage(String frogPage) {
        this.frogPage = frogPage;
    }
}
