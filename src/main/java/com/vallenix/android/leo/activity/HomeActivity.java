/*
 * Hosts the home tab pager. onCreate finishes other activities and saves the status bar height
 * through the model. On a fresh start it also triggers the version check, launch sync and a login
 * prompt when no avatar id exists, then opens the tab named by the saved state or by the intent.
 * onResume drives the presenter and its cache thread, finishes the notification-permission round
 * trip flagged by a broadcast, and shows the push dialog. savingState lets onDestroy tell a
 * state-save teardown from leaving the app, and back must be pressed twice within 2000 ms to exit.
 */
package com.vallenix.android.leo.activity;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.dot.Dot;
import com.vallenix.android.dot.DotGraph;
import com.vallenix.android.leo.ActivityStack;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.adapter.LeoFragmentPagerAdapter;
import com.vallenix.android.leo.constant.HomeTabPage;
import com.vallenix.android.leo.data.push.PushMessage;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.event.TabSwitchRequest;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.fragment.dialog.NotificationPermissionDialog;
import com.vallenix.android.leo.fragment.dialog.RateDialogFragment;
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.MVPBaseActivity;
import com.vallenix.android.leo.model.VersionModel;
import com.vallenix.android.leo.presenter.LaunchPresenter;
import com.vallenix.android.leo.presenter.UpgradeContract;
import com.vallenix.android.leo.ui.HomeIndicatorViewPager;
import com.vallenix.android.leo.ui.dot.MeTabDotEvent;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.NotificationHelper;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.Queue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/eagle/home")
public class HomeActivity extends MVPBaseActivity<UpgradeContract.View, UpgradeContract.Model, LaunchPresenter> implements UpgradeContract.View {

    /**
     * Tab order and count follow the enum's declaration order, and the adapter indexes this array
     * by pager position.
     */
    private static final HomeTabPage[] tabPages = HomeTabPage.values();
    /**
     * True until LaunchPresenter.onResume has run once for this activity.
     */
    public boolean firstLaunch = true;
    /**
     * Assigned by HomeActivity_ViewBinding and set to null again by its unbind.
     */
    @BindView(R.id.home_indicator_viewpager)
    HomeIndicatorViewPager indicatorViewPager;

    @BindView(R.id.root_layout)
    FrameLayout rootLayout;

    /**
     * True when the activity is restored from a bundle written by onSaveInstanceState, which
     * always stores true under "isDestroyed". On that path the launch-only work is skipped and the
     * saved tab is reopened.
     */
    private boolean savedDestroyed = false;
    /**
     * Set only on a fresh start. It is passed to the push dialog on the first onResume and then
     * cleared, so later resumes pass false.
     */
    private boolean pendingInit = false;
    /**
     * Set in onSaveInstanceState and cleared in onResume. While it is true, onDestroy skips logout
     * cleanup and the debug-mode reset.
     */
    public boolean savingState = false;
    /**
     * Armed by the first back press and reset by a runnable 2000 ms later; a second press while it
     * is armed exits.
     */
    private boolean exitPending = false;
    /**
     * Set when the NotificationPermissionDialog button broadcast arrives, and consumed on the next
     * onResume.
     */
    private boolean notificationRequested = false;
    /**
     * The restored tab name, which falls back to the Exercise tab's page name when the bundle
     * lacks it.
     */
    private String currentPageName;
    private HomeTabPagerAdapter pagerAdapter;
    /**
     * Read from the "is_first_launch" extra and forwarded to the push dialog on every resume.
     */
    private boolean isFirstLaunch = false;

    @Override
    public UpgradeContract.Model getModel() {
        // Returns a new VersionModel on each call.
        return createModel();
    }

    public UpgradeContract.Model createModel() {
        return new VersionModel();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityStack activityStack = ActivityStack.INSTANCE;
        // The home screen closes every other activity in the stack.
        activityStack.finishOthers(this);
        DeviceUtils.makeStatusBarTransparent(getActivity());

        // Runs before the restore check, so the status bar height is saved on every creation,
        // restored or not.
        requestLaunchData();
        if (savedInstanceState != null) {
            savedDestroyed = savedInstanceState.getBoolean("isDestroyed", false);
            currentPageName = savedInstanceState.getString("currentPageName", HomeTabPage.Exercise.getPageName());
        }
        if (!savedDestroyed) {
            pendingInit = true;
            mPresenter.checkVersionOnLaunch();
            mPresenter.onLaunchSync();

            if (!UserHelper.getInstance().hasAvatarId()) {
                LoginManager.INSTANCE.newBuilder(getContext())
                        .putArg("origin", "home")
                        .show();
            }
        }

        isFirstLaunch = getIntent().getBooleanExtra("is_first_launch", false);

        initViewPager();
        // onShowFinished runs after the pager is set up, and only on a fresh start.
        if (pendingInit) {
            mPresenter.onShowFinished();
        }
    }

    private void initViewPager() {
        pagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager());
        indicatorViewPager.setViewPagerAdapter(pagerAdapter);
        // A restored instance returns to its saved tab, while a fresh one follows the intent's
        // "pageName" extra.
        if (savedDestroyed) {
            switchTab(currentPageName);
        } else {
            switchToIntentPage();
        }
        renderTabDots();
    }

    private void renderTabDots() {
        // The me-tab dot is used as returned, while a missing exercise-tab dot is handled and
        // leaves that dot hidden.
        boolean dotReady = DotGraph.INSTANCE.findByKey("leo-me_tab_dot").isReady();
        getIndicatorViewPager().renderMyNewTip(dotReady ? View.VISIBLE : View.GONE);
        Dot exerciseTabDot = DotGraph.INSTANCE.findByKey("leo-exercise_tab_dot");
        boolean exerciseDotReady = exerciseTabDot != null && exerciseTabDot.isReady();
        getIndicatorViewPager().renderExerciseRedDot(exerciseDotReady ? View.VISIBLE : View.GONE);
    }

    private void switchTab(String pageName) {
        indicatorViewPager.toTargetFragment(pageName);
    }

    /**
     * EventBus delivers this on the main thread, so the pager can be switched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabSwitch(TabSwitchRequest event) {
        switchTab(event.getTargetTabName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so that switchToIntentPage reads the new extras rather than those
        // of the launching intent.
        setIntent(intent);
        switchToIntentPage();
    }

    /**
     * Returns the requested name, which is null when the extra is absent.
     */
    private String switchToIntentPage() {
        String pageName = getIntent().getStringExtra("pageName");
        switchTab(pageName);
        return pageName;
    }

    @Override
    protected void onResume() {
        // Cleared before the base resume because the activity is live again, so a later destroy
        // counts as leaving the app.
        savingState = false;
        super.onResume();
        mPresenter.onResume();
        mPresenter.startCacheThread();

        // On return from the permission dialog, if notifications are now enabled, the stored last
        // message is built and shown once. The result is logged as success or failure either way.
        if (notificationRequested) {
            if (NotificationHelper.isNotificationEnabled(getActivity())) {
                PushMessage message = getPrefStore().getLastNotificationMessage();
                // Cleared before showing, so the same message is not replayed on a later resume.
                getPrefStore().setLastNotificationMessage((NotificationPushDialogUtils.PushOriginalData) null);
                if (message != null) {
                    Notification notification = NotificationHelper.buildNotification(message);
                    if (notification != null) {
                        NotificationHelper.showNotification(message.getId(), notification);
                    }
                }
                logger.logEvent("userOpenNotificationPermissionSuccess");
            } else {
                logger.logEvent("userOpenNotificationPermissionFail");
            }
            notificationRequested = false;
        }
        // pendingInit is true only on the first resume after a fresh creation.
        NotificationPushDialogUtils.showPushDialog(getActivity(), pendingInit, isFirstLaunch);
        pendingInit = false;
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Registers for dialog button broadcasts so that onBroadcast can see the permission dialog
        // result.
        return super.onCreateBroadcastConfig().addCallback("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickedIntent dialogIntent = new DialogButtonClickedIntent(intent);
            // Only the NotificationPermissionDialog of this activity counts. Whether permission
            // was actually granted is checked later, in onResume.
            if (dialogIntent.isDialogFor(this, NotificationPermissionDialog.class)) {
                // 开通通知返回
                notificationRequested = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startCacheThread in onResume, so the cache thread runs while the activity is
        // in the foreground.
        mPresenter.stopCacheThread();
    }

    private void requestLaunchData() {
        mModel.saveStatusBarHeight(ScreenUtils.getStatusBarHeight(getActivity()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks any following destroy as part of a state save; onDestroy reads this flag.
        savingState = true;
        // Any bundle written here sends the next onCreate down the restore path.
        outState.putBoolean("isDestroyed", true);
        outState.putString("currentPageName", getIndicatorViewPager().getCurrentTabName());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leo_home;
    }

    public HomeIndicatorViewPager getIndicatorViewPager() {
        return indicatorViewPager;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeTabDotChanged(MeTabDotEvent meTabDotEvent) {
        getIndicatorViewPager().renderMyNewTip(meTabDotEvent.getEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logout cleanup and turning off debug mode happen only when the destroy does not follow a
        // state save.
        if (!savingState) {
            mPresenter.cleanupOnLogout();
            GlobalConfig.INSTANCE.setDebugMode(false);
        }
    }

    @Override
    public void showUpgradeDialog() {
        UpgradeDialogFragment.checkAndShowUpgrade(mContextDelegate, true);
    }

    @Override
    public void showCachePrompt() {
        // Shows the rating dialog with its origin argument set to "from_app_launch".
        mContextDelegate.showDialog(RateDialogFragment.class,
                RateDialogFragment.createArguments("from_app_launch"));
    }

    @JavascriptInterface
    private static Queue<Float> loadFloatQueueA() {
        return PrefStore.getInstance().getEventXQueue();
    }

    @JavascriptInterface
    private static Queue<Float> loadFloatQueueB() {
        return PrefStore.getInstance().getEventYQueue();
    }

    @JavascriptInterface
    private static Application getApplicationInstance() {
        return LeoApplication.getInstance();
    }

    @JavascriptInterface
    private static boolean isJsEnabled() {
        return true;
    }

    @JavascriptInterface
    public static boolean isWebViewDebug() {
        return false;
    }

    @JavascriptInterface
    private static String getJsDefaultValue() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Exits at once when an upgrade is pending or on the second press within 2000 ms.
        // Otherwise it shows a toast and arms exitPending.
        if (!LeoRuntime.getInstance().pendingUpgrade && !exitPending) {
            ToastUtils.showToastInActivity(ResourceUtils.getString(R.string.quit_by_click_again));
            exitPending = true;
            LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000L);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected String getFrogPage() {
        return "HomeContainerPage";
    }

    /**
     * Creates a new fragment for each position from tabPages; a position must lie in
     * 0..tabPages.length-1.
     */
    private class HomeTabPagerAdapter extends LeoFragmentPagerAdapter {

        public HomeTabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, tabPages.length);
        }

        @Override
        public int getPageCount() {
            return tabPages.length;
        }

        @Override
        public Fragment getItem(int position) {
            return tabPages[position].createNewPage();
        }
    }

    public static class CameraPermissionDialog extends ButtonStyleDialogFragment {

        public static String pageTag =  null;

        /**
         * The title, message and negative button text come from the overridable helpers below, and
         * the message defaults to null.
         */
        @Override
        protected CharSequence getTitle() {
            return setupTexts();
        }

        @Override
        protected CharSequence getMessage() {
            return adjustMessagePadding();
        }

        @Override
        protected CharSequence getNegativeText() {
            return getGuideText();
        }

        @Nullable
        protected String adjustMessagePadding() {
            return null;
        }

        protected String getGuideText() {
            return ResourceUtils.getString(R.string.open_camera_permission_guide);
        }

        protected String setupTexts() {
            return ResourceUtils.getString(R.string.open_camera_permission_confirm);
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            // The click is logged after the base class has handled it.
            frogLogger.logClick("cameraPermissionDialog", "confirmButton");
        }

        @Override
        protected void onNegativeClicked() {
            super.onNegativeClicked();
            frogLogger.logClick("cameraPermissionDialog", "cancelButton");
        }

    }
}
