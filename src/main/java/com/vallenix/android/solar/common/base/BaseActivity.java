/*
 * Base for the app's activities, adding app-wide behaviour from GlobalConfig's app delegate on top
 * of FbActivity. onCreate restores the active flag and creates the logger. It then runs the
 * two-stage init, either inline or with the background stage on a new thread whose completion
 * broadcast is matched back by hashCode. Finally it sets up the status bar and may start a storage
 * permission request. Leaving the app calls onRelease and clears the active flag, and the next
 * resume calls onInit. Launches add FLAG_ACTIVITY_NO_USER_ACTION, and finish plays an exit
 * animation chosen by intent extras.
 */
package com.vallenix.android.solar.common.base;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vallenix.android.solar.common.cache.PrefsMarker;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solar.common.util.StatusBarMaskHelper;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.IntentHolder;
import com.vallenix.android.solarcommon.util.AnimUtils;
import com.vallenix.android.solarcommon.util.ApeLog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public abstract class BaseActivity extends FbActivity {

    /**
     * Saving isActive under this key lets a recreated activity that the user had left still call
     * onInit. The sequence is: leave, logInActive stores false, onSaveInstanceState writes false,
     * onCreate restores false, onResume calls onInit and sets true.
     */
    private static final String IS_ACTIVE = "isActive";
    private static final String HASH_CODE = "hashcode";

    protected IFrogLogger logger;
    /**
     * Starts true and is false only between logInActive and the next onResume.
     */
    public boolean isActive = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.logger = createFrogLogger();
        // A bundle without the key keeps the default of true.
        if (bundle != null && bundle.containsKey(IS_ACTIVE)) {
            isActive = bundle.getBoolean(IS_ACTIVE, true);
        }
        // Background path: initOnBackground finishes on a new thread before the completion intent
        // is sent, so initOnForeground, run from onBroadcast, always sees it done. BaseFragment
        // sends the same action, so the hash is what ties a completion to this instance.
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
            // Inline path: both stages run in order on the calling thread before onCreate
            // continues.
            initOnBackground();
            initOnForeground();
        }
        StatusBarUtils.setupStatusBar(getActivity(), getWindow().getDecorView());
        if (GlobalConfig.INSTANCE.getAppDelegate().shouldIntercept(this)) {
            doVitalPermissionCheck();
        }
    }

    /**
     * Runs only while the debug-mode flag is false and sets it to true first, so later activities
     * skip the request for as long as the flag stays true.
     */
    protected void doVitalPermissionCheck() {
        if(!GlobalConfig.INSTANCE.isDebugMode()){
            GlobalConfig.INSTANCE.setDebugMode(true);
            StoragePermissionHelper.requestStoragePermissions(this);
        }
    }

    /**
     * StoragePermissionHelper calls this directly once both permissions are already held or have
     * just been granted.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void askForVitalPermission() {
        ApeLog.debug("BaseActivity", "permission granted");
        GlobalConfig.INSTANCE.getErrorHandler().onPermissionsGranted();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onVitalPermissionDenied() {
        ApeLog.debug("BaseActivity", "permission denied");
        GlobalConfig.INSTANCE.getErrorHandler().onPermissionsDenied();
    }

    /**
     * The error handler sees every result; the helper then reacts only to request code 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GlobalConfig.INSTANCE.getErrorHandler().onRequestPermissionsResult(permissions,grantResults);
        StoragePermissionHelper.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    protected abstract PrefsMarker getPrefStore();

    /**
     * Override to return true to move initOnBackground off the calling thread; initOnForeground
     * then waits for the completion broadcast.
     */
    public boolean isSupportInitOnBackground() {
        return false;
    }

    public void initOnBackground() {
    }

    public void initOnForeground() {
    }

    public IFrogLogger createFrogLogger() {
        return GlobalConfig.INSTANCE.getAppDelegate().getFrogLogger();
    }

    @Override
    protected void onResume() {
        // onInit runs before super.onResume, so the app delegate is re-initialised before the base
        // resume logic runs.
        if (!isActive) {
            GlobalConfig.INSTANCE.getAppDelegate().onInit();
            isActive = true;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The subclass hook runs before isActive is written, so any value a subclass stores under
        // "isActive" is overwritten.
        super.onSaveInstanceState(outState);
        afterSystemSaveInstanceState(outState);
        outState.putBoolean(IS_ACTIVE, isActive);
    }

    protected void afterSystemSaveInstanceState(Bundle outState) {
    }

    @Override
    protected ActivityDelegate onCreateActivityDelegate() {
        return new DefaultActivityDelegate(this);
    }

    @Override
    protected void onUserLeaveHint() {
        // Android skips this callback when the new activity was started with
        // FLAG_ACTIVITY_NO_USER_ACTION, so launches made through startActivity here don't release
        // the app delegate.
        super.onUserLeaveHint();
        logInActive();
    }

    public void logInActive() {
        GlobalConfig.INSTANCE.getAppDelegate().onRelease();
        isActive = false;
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();

        // If both extras are set, the up/down exit wins; with neither set, no custom animation is
        // applied.
        if (getIntent().getBooleanExtra("anim_up_down", false)) {
            AnimUtils.exitToTop(this);
        } else if (getIntent().getBooleanExtra("anim_alpha", false)){
            AnimUtils.exitFade(this);
        }
    }

    @Override
    protected Application getApp() {
        return GlobalConfig.INSTANCE.getAppDelegate().getApplication();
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

    protected BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        String action = intent.getAction();
        // TextUtils.equals also accepts a null action. A missing hash extra reads as 0, and after
        // this branch every broadcast is still passed to the app delegate's handleIntent.
        if (TextUtils.equals("solar.commonactivity.background.init.finish", action)) {
            if (hashCode() == intent.getIntExtra(HASH_CODE, 0)) {
                initOnForeground();
            }
        } else if ("solar.commonupdate.mask.theme".equals(action)) {
            StatusBarMaskHelper.INSTANCE.applyMaskToActivity(getActivity());
        }
        GlobalConfig.INSTANCE.getAppDelegate().handleIntent(this, intent);
    }

    /**
     * The app delegate's configureLayout receives a manager that already has the background-init
     * action registered; the theme-mask action is added to whatever manager it returns.
     */
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return GlobalConfig.INSTANCE.getAppDelegate().configureLayout(this,
                super.onCreateBroadcastConfig().
                        addCallback("solar.commonactivity.background.init.finish", this))
                .addCallback("solar.commonupdate.mask.theme", this);
    }
}
