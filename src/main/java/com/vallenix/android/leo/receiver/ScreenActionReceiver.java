/*
 * Logs an "unlockScreen" event when the screen turns on and a "lockScreen" event when it turns
 * off, through the logger from FrogProxy. register and unregister are meant to be paired on the
 * same Context. The registered flag makes a repeated call of either one do nothing, so no
 * duplicate registration happens.
 */
package com.vallenix.android.leo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.util.ApeLog;

/**
 * 监听屏幕解锁、加锁广播并上报事件
 */
public class ScreenActionReceiver extends BroadcastReceiver {
    /**
     * Set before registerReceiver and cleared before unregisterReceiver, so the flag flips even if
     * the system call throws.
     */
    private boolean registered = false;
    protected IFrogLogger frogLogger = FrogProxy.createFrogProxy();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            frogLogger.logEvent("unlockScreen");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            frogLogger.logEvent("lockScreen");

        }
    }

    public void register(Context context) {
        if (!registered) {
            registered = true;
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            ApeLog.debug(context, "注册屏幕解锁、加锁广播接收者...");
            context.registerReceiver(this, intentFilter);
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            ApeLog.debug(context, "注销屏幕解锁、加锁广播接收者...");
            try {
                // Any failure here is swallowed; registered is already false, so a later register
                // call starts fresh.
                context.unregisterReceiver(this);
            } catch (Throwable t) {

            }
        }
    }
}
