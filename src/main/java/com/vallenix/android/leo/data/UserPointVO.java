/*
 * Read-only pair of an int point type and a point amount.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class UserPointVO extends BaseData {
    private int type;
    private int points;

    public int getType() {
        return type;
    }

    public int getPoints() {
        return points;
    }
}
