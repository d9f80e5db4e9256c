/*
 * Flat set of app, system, device, account, network and camera details attached to feedback, with
 * resolutions as ints and support flags kept as strings.
 */
package com.vallenix.android.leo.data;

import com.vallenix.android.solarcommon.data.BaseData;

public class FeedbackExtraData extends BaseData {
    public String APP_VERSION;
    public String SYS_VERSION;
    public String BRAND;
    public String MODEL;
    public String DEVICE_INFO;
    public String ACCOUNT;
    public String NETWORK;
    public int RESOLUTION_USED;
    public int RESOLUTION_MAX;
    public String IS_FOCUS_SUPPORTED;
    public String IS_AUTO_FOCUS_SUPPORTED;
    public String IS_TORCH_SUPPORTED;
    public int CAMERA_USED_RESOLUTION;
    public int CAMERA_MAX_RESOLUTION;
}
