/*
 * Watches activity lifecycles app-wide: it keeps ActivityStack and the runtime's current activity
 * up to date, registers one fragment-callbacks object on each FragmentActivity, and detects
 * background and foreground switches by counting started activities. When the count falls to 0 it
 * records the server time and stops Firework loading; the next resume refreshes Firework data and,
 * after more than a minute away, the device config. Every resume also forwards pending router
 * URLs.
 */
package com.vallenix.android.leo.fragmentlifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.firework.Firework;
import com.vallenix.android.leo.ActivityStack;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.RouterActivity;
import com.vallenix.android.leo.utils.TimeUtils;
import com.vallenix.android.solar.common.util.StatusBarMaskHelper;
import com.vallenix.android.solar.common.util.router.JumpUtils;
import com.vallenix.android.solarcommon.DeviceConfig;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Started minus stopped activities; during a switch the new activity starts before the old one
     * stops, so it reaches 0 only when none is visible.
     */
    private int startedCount = 0;
    /**
     * Server time at which the count last fell to 0; compared on the next resume.
     */
    private long stoppedAt = 0;
    private boolean inBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            ActivityStack.INSTANCE.push(activity);
        }
        LeoRuntime.getInstance().setCurrentActivity(activity);
        // initAfterLaunch is called on every activity creation, not only the first.
        LeoRuntime.getInstance().initAfterLaunch();
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LeoRuntime.getInstance().setCurrentActivity(activity);
        // Pending URLs are taken on each resume and jumped to only when JumpUtils accepts them.
        String[] urls = RouterActivity.takePendingUrls();
        if (JumpUtils.canJump(urls)) {
            JumpUtils.jump(activity, urls);
        }
        if (inBackground) {
            inBackground = false;
            // Refresh the config when the app was in the background for more than a minute.
            if (TimeUtils.getServerTime() - stoppedAt > 60000L) {
                // Example: stopped at 100000 and resumed at 170000 gives 70000 > 60000, so the
                // refresh is queued 500 ms later; resuming at 150000 skips it but still refreshes
                // Firework data.
                LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeviceConfig.getInstance().refresh();
                    }
                }, 500);
            }
            Firework.INSTANCE.refreshData();
        }
        StatusBarMaskHelper.INSTANCE.applyMaskToActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        if (startedCount == 0) {
            inBackground = true;
            stoppedAt = TimeUtils.getServerTime();
            Firework.INSTANCE.stopLoadData();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Checked before removal so the activity is still on the stack; onIdle runs when the
        // bottom activity is destroyed.
        if (ActivityStack.INSTANCE.isBottom(activity)) {
            onIdle();
        }
        ActivityStack.INSTANCE.remove(activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
    }

    private void onIdle() {
    }

    /**
     * One shared instance is registered and unregistered on every FragmentActivity; field
     * initialisers run at construction, so it exists before any lifecycle callback.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentCallbacks();
}
