/*
 * Login response data that exposes only the reward points granted, through one getter.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

/**
 * 登陆后返回的登陆用户公共属性，比如积分变更
 */
public class LoginResult extends BaseData {
    private int rewardPoints;

    public int getRewardPoints() {
        return rewardPoints;
    }
}
