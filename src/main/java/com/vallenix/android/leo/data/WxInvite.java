/*
 * Read-only holder for item text, a description and an account ID; nothing here assigns them, so
 * each getter returns null until the fields are filled elsewhere.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class WxInvite extends BaseData {

    private String itemText;
    private String desc;
    /**
     * 微信号
     */
    private String wxID;

    public String getItemText() {
        return this.itemText;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getWxID() {
        return this.wxID;
    }

}
