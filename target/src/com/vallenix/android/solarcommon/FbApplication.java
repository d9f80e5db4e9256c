package com.vallenix.android.solarcommon;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.misc.CrashHandler;

public abstract class FbApplication extends Application implements BroadcastManager.BroadcastCallback {
    private BroadcastReceiver appScopeReceiver;

    private static FbApplication me;

    public static FbApplication getInstance() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // me is assigned before onAppCreate, so getInstance works inside subclass setup.
        me = this;

        onAppCreate();

        // The crash handler is installed only after onAppCreate returns.
        CrashHandler.getInstance().install();

        appScopeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(intent);
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        // Subclasses that override initBroadcastFilter or onBroadcast should call super to keep
        // the update action handled.
        initBroadcastFilter(intentFilter);
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(appScopeReceiver, intentFilter);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate does not run on production devices, so this unregistration is not relied on.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appScopeReceiver);
    }

    /**
     * Adds the actions that the app-wide receiver listens to.
     */
    protected void initBroadcastFilter(IntentFilter filter) {
        filter.addAction("start.update.client");
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("start.update.client")) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
        }
    }

    /**
     * Run during the onCreate method.
     */
    protected void onAppCreate() {
    }


}
