package com.vallenix.android.solarcommon.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vallenix.android.solarcommon.DeviceConfig;

/**
 * App-wide receiver for system broadcasts. On a connectivity change it has DeviceConfig read the
 * network state again.
 */
public class GlobalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            DeviceConfig.getInstance().refreshNetworkState();
        }
    }
}
