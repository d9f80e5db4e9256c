/*
 * Base for the app's fragments. It runs the same two-stage init as BaseActivity, sending the same
 * completion action and matching it back by hashCode. It tracks visibility from setUserVisibleHint
 * and saves it across recreation. Launches add FLAG_ACTIVITY_NO_USER_ACTION, and the logger comes
 * from the app delegate.
 */
package com.vallenix.android.solar.common.base;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;

public class BaseFragment extends com.vallenix.android.solarcommon.fragment.BaseFragment {

    private static final String HASH_CODE = "hashcode";

    protected IFrogLogger logger;
    protected boolean isVisible = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A restored bundle without the key reads as visible.
        if (bundle != null) {
            isVisible = bundle.getBoolean("isVisible", true);
        }
        this.logger = createFrogLogger();

        // The completion broadcast uses the same action as BaseActivity. Only the instance whose
        // hashCode matches the extra runs initOnForeground, and only after initOnBackground has
        // returned.
        if (isSupportInitOnBackground()) {
            final int hash = hashCode();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("solar.commonactivity.background.init.finish");
                    i.putExtra(HASH_CODE, hash);
                    initOnBackground();
                    mContextDelegate.sendMessage(new IntentHolder(i));
                }
            });
            thread.start();
        } else {
            initOnBackground();
            initOnForeground();
        }
    }

    @Override
    protected Application getApp() {
        return GlobalConfig.INSTANCE.getAppDelegate().getApplication();
    }

    public boolean isSupportInitOnBackground() {
        return false;
    }

    public void initOnBackground() {
    }

    public void initOnForeground() {
    }

    /**
     * The flag follows getUserVisibleHint as stored by super, not the raw argument. onVisible or
     * onInvisible fires on every call, even when the value did not change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isVisible", isVisible);
    }

    /**
     * Registers this fragment for the background-init completion action that onBroadcast checks.
     */
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().
                addCallback("solar.commonactivity.background.init.finish", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        String action = intent.getAction();
        if (TextUtils.equals("solar.commonactivity.background.init.finish", action)) {
            if (hashCode() == intent.getIntExtra(HASH_CODE, 0)) {
                initOnForeground();
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivityForResult(intent, requestCode);
    }

    public IFrogLogger createFrogLogger() {
        return GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();
    }
}
