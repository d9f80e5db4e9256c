/*
 * Base activity that ties a screen's lifetime to shared services. It registers with EventBus in
 * onCreate and unregisters in onDestroy, and it cancels calls tracked by its CallManager on
 * destroy. It binds ButterKnife views after every setContentView and releases the camera on pause,
 * except on HomeActivity.
 */
package com.vallenix.android.leo.activity.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.Event;
import com.vallenix.android.leo.network.CallManager;
import com.vallenix.android.solar.common.base.BaseActivity;
import com.vallenix.android.solar.common.util.CameraManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class LeoBaseActivity extends BaseActivity {

    /**
     * One manager per activity; requests added through getRetrofitRequestManager are cancelled in
     * onDestroy.
     */
    private CallManager retrofitRequestManager = new CallManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!(this instanceof HomeActivity)) {
            CameraManager.getInstance().release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        retrofitRequestManager.cancelAll();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PrefStore getPrefStore() {
        return PrefStore.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the inflated views exist when they are bound.
        ButterKnife.bind(this);
    }

    public CallManager getRetrofitRequestManager() {
        return retrofitRequestManager;
    }


    private static class MessageEvent extends Event{
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    protected abstract String getFrogPage();
}
