/*
 * Coordinates launch and home screen lifecycle work: upgrade prompts, a grade upgrade hint, a
 * cache prompt based on launch frequency, logout cleanup and a background camera opening thread.
 * Version checks read and write stored version data through the model and preferences. The other
 * steps call app-wide singletons. startCacheThread creates the camera thread at most once, and
 * stopCacheThread stops it, waits for it and releases the camera manager.
 */
package com.vallenix.android.leo.presenter;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.datasource.GiftStore;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment;
import com.vallenix.android.leo.schedule.TaskScheduler;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.logic.AppLaunchTracker;
import com.vallenix.android.leo.logic.GradeUpgradeChecker;
import com.vallenix.android.leo.logic.HomeworkSubmitter;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.utils.VersionUtils;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.SolarCommonHelper;
import com.vallenix.android.solar.common.camera.CameraOpenThread;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.data.VersionInfo;

public class LaunchPresenter extends BasePresenterImpl<UpgradeContract.View, UpgradeContract.Model> implements
        UpgradeContract.Presenter {

    private boolean firstLaunch = true;
    /**
     * When set, the next onResume counts as a first launch, and then the flag is cleared.
     */
    private boolean skipNextCheck = false;

    private CameraOpenThread cacheThread;

    public void checkVersionOnLaunch() {
        // The optional dialog is shown only when an update exists but is not forced; forced
        // updates are handled in onResume.
        if (!VersionUtils.needForceUpdate() && VersionUtils.needUpdate()) {
            mView.showUpgradeDialog();

            // Records the current version as the one at which the dialog was last shown.
            PrefStore.getInstance().setUpdateDialogLastShowVersion(VersionUtils.getCurrentVersion());
        }

        VersionInfo versionInfo = mModel.getVersionInfo();
        // Once the installed version name equals the stored info's current version, the stored
        // info is cleared through the model.
        if (versionInfo != null && VersionUtils.compareVersion(
                SolarApp.getSolarApp().getVersionName(), versionInfo.getCurrentVersion()) == 0) {
            mModel.saveVersionInfo(null);
        }
    }

    public void onLaunchSync() {
        if (UserHelper.getInstance().hasAvatarId()) {
            if (DeviceConfig.getInstance().isOnline()) {
                GradeUpgradeChecker.getInstance().showGradeUpgradeHint();
            }
        }
    }

    public void cleanupOnLogout() {
        LeoRuntime.getInstance().getScreenActionReceiver().unregister(LeoApplication.getInstance());
        SolarCommonHelper.getInstance().setActivity(null);
        LeoRuntime.getInstance().reset();
        GiftStore.INSTANCE.setGift(null);
        TaskScheduler.getInstance().cancelAll();
        HomeworkSubmitter.INSTANCE.registerCancelable();
    }

    public void onResume() {
        // True when the activity was not active before this resume, or when a skip was requested.
        firstLaunch = !((LeoBaseActivity) mView).isActive || skipNextCheck;
        ((HomeActivity) mView).firstLaunch = false;
        skipNextCheck = false;

        if (VersionUtils.needForceUpdate()) {
            UpgradeDialogFragment.showUpgradeForced(((LeoBaseActivity) mView).getContextDelegate());
        }
        LeoRuntime.getInstance().initScreenMetrics();
        UserHelper.getInstance().hasAvatarId();

    }

    public void onShowFinished() {
        if (UserHelper.getInstance().hasAvatarId() && AppLaunchTracker.hasFrequentLaunches()) {
            mView.showCachePrompt();
        }
        AppLaunchTracker.recordLaunchTime();
    }

    public void startCacheThread() {
        // Starts only when a stored maximum camera resolution is above zero, and only if no thread
        // is held yet.
        if (PrefStore.getInstance().getCameraResolutionMax() > 0) {
            if (cacheThread == null) {
                cacheThread = new CameraOpenThread();
                cacheThread.start();
            }
        }
    }

    public void stopCacheThread() {
        try {
            if (cacheThread != null) {
                cacheThread.requestStop();
                // join blocks the caller until the thread ends. If it is interrupted, the field
                // keeps its reference, but the camera manager is still released below.
                cacheThread.join();
                cacheThread = null;
            }
        } catch (InterruptedException ignored) {
        }
        CameraManager.getInstance().release();
    }
}
