/*
 * Base activity that inflates its layout, sets a window background and passes lifecycle events to
 * an ActivityDelegate built by the subclass. It owns a RequestManager whose requests are cancelled
 * on destroy. It reacts to two local broadcast actions: a matching kill request finishes it, and a
 * theme update reapplies the theme. A theme update that arrives while the activity is paused is
 * held in needApplyTheme and applied in onResume. Back presses go to registered callbacks newest
 * first, then to the delegate, then to the framework. Subclasses supply the layout id, whether
 * theming is on, and the delegate.
 */
package com.vallenix.android.solarcommon.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.solarcommon.CommonErrorHandler;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.R;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager.BroadcastCallback;
import com.vallenix.android.solarcommon.dialog.KillActivityIntent;
import com.vallenix.android.solarcommon.component.AppComponents;
import com.vallenix.android.solarcommon.dataSource.DataSourceManager;
import com.vallenix.android.solarcommon.delegate.ActivityDelegate;
import com.vallenix.android.solarcommon.delegate.BroadcastConfigProvider;
import com.vallenix.android.solarcommon.task.EmptyTask;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.zensazo.android.common.app.request.RequestHost;
import com.zensazo.android.common.app.request.RequestManager;

import java.util.LinkedList;
import java.util.List;

/**
 * @see BroadcastManager
 * @see RequestManager
 */
public abstract class FbActivity extends FragmentActivity implements
        BroadcastCallback, BroadcastConfigProvider, Themable, RequestHost {
    /**
     * Created in onCreate by onCreateActivityDelegate after the layout is set, so every later
     * lifecycle method relies on it being non-null.
     */
    protected ActivityDelegate<?> mContextDelegate;
    /** activity是否被暂停的flag。 */
    private boolean paused = false;
    /** activity是否被停止的flag。 */
    private boolean stopped = false;
    /** 当前Activity中所有请求对象 */
    protected RequestManager requestManager = new RequestManager();

    /**
     * Stack of back-press callbacks, created on the first registration; the callback added last is
     * asked first.
     */
    private List<BackPressedCallback> onBackPressedCallbackList;
    /**
     * Set when a theme update arrives while paused; applyThemeIfNeeded applies it and clears it on
     * the next resume.
     */
    private boolean needApplyTheme = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero layout id skips inflation and leaves the content to the subclass; the overridden
        // setContentView also runs view injection.
        if (getLayoutId() != 0){
            setContentView(getLayoutId());
        }
        // Zero means no window background; by default it is the bg_window drawable.
        if (getWindowBgResId() != 0){
            getWindow().setBackgroundDrawableResource(getWindowBgResId());
        }
        // paused is still false here, so the theme is applied at once with create set, which skips
        // re-theming the decor view tree.
        tryToApplyTheme(true);
        mContextDelegate = onCreateActivityDelegate();
        mContextDelegate.onCreate(savedInstanceState);
        // Records this as the current activity, as onResume does again; onBroadcast uses this
        // record to spare that activity from kill requests.
        CommonErrorHandler.getInstance().setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        mContextDelegate.onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonErrorHandler.getInstance().setActivity(this);
        mContextDelegate.onStart();
        paused = false;
        AppComponents.getInstance().getLogger().onActivity(this);

        // Runs after paused is cleared, so a theme update that was deferred while paused is
        // applied now.
        applyThemeIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mContextDelegate.onDestroy();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        mContextDelegate.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContextDelegate.onPause();
        // Cancels every request still held by this activity's RequestManager.
        requestManager.cancelAll();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mContextDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (onBackPressedCallbackList != null){
            // Pops callbacks newest first, and each one is removed before it is asked, so it
            // handles at most one press and must register again to see the next. A callback
            // returning false is dropped and the next is tried; the first one returning true ends
            // the press.
            while (onBackPressedCallbackList.size() > 0){
                BackPressedCallback callback = onBackPressedCallbackList.get(onBackPressedCallbackList.size() - 1);
                onBackPressedCallbackList.remove(callback);
                if (callback.handleBackPressed()){
                    return;
                }
            }
        }

        // Reached only when no registered callback consumed the press.
        if (mContextDelegate.handleBackPressed()) {
            return;
        }
        // An exception from the framework's back handling is logged, not rethrown.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            ApeLog.error(this, "super.onBackPressed failed", e);
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    protected Application getApp() {
        return FbApplication.getInstance();
    }

    protected DataSourceManager getDataSource() {
        return DataSourceManager.getInstance();
    }

    // section broadcast
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Subscribes this activity to the two actions handled in onBroadcast.
        return new BroadcastManager().addCallback("kill.activity", this).addCallback("update.theme", this);
    }

    public ActivityDelegate<?> getContextDelegate() {
        return mContextDelegate;
    }

    /*
      * activity 后退时会触发此接口回调。
     */
    public interface BackPressedCallback{
        /*
         * @return true 表示回调拦截待处理的后退事件
         */
        boolean handleBackPressed();
    }

    /**
     * Duplicates are allowed, so a callback added twice is asked once on each of two presses.
     */
    public void registerOnBackPressedCallback(BackPressedCallback callback){
        if (onBackPressedCallbackList == null){
            onBackPressedCallbackList = new LinkedList<BackPressedCallback>();
        }
        onBackPressedCallbackList.add(callback);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("kill.activity")) {
            // The activity held by CommonErrorHandler, set on create and resume, is never finished
            // by this broadcast.
            if (this != CommonErrorHandler.getInstance().getActivity()) {
                String activityName = new KillActivityIntent(intent)
                        .getActivityName();
                // The name "all" finishes every other receiving activity. Any other name finishes
                // only the activity whose canonical class name matches it; for example,
                // com.example.MainActivity finishes only that class.
                if (activityName.equals("all") || activityName.equals(getClass().getCanonicalName())) {
                    ApeLog.info(this, "finish : " + getClass().getCanonicalName());
                    finish();
                }
            }
        } else if (intent.getAction().equals("update.theme")){
            // Applied immediately, or deferred to onResume when paused.
            tryToApplyTheme(false);
        }
    }

    protected EmptyTask getCommonLogic() {
        return AppComponents.getInstance().getEmptyTask();
    }

    /**
     * Does nothing when the subclass disables theming. Otherwise it applies the theme now, or,
     * while paused, marks it for the next resume.
     */
    private void tryToApplyTheme(boolean create) {
        if (!isThemeEnable()){
            return;
        }
        if (isPaused()){
            needApplyTheme = true;
        }else {
            applyActivityTheme(create);
        }
    }

    private void applyThemeIfNeeded() {
        if (needApplyTheme){
            applyActivityTheme(false);
            needApplyTheme = false;
        }
    }

    /**
     * Lets the subclass read skin resources in applyTheme, then swaps the window background for
     * its themed drawable. Outside creation it also walks the decor view to re-theme views already
     * on screen.
     */
    public void applyActivityTheme(boolean create) {
        applyTheme();
        if (getWindowBgResId() != 0){
            getWindow().setBackgroundDrawableResource(ThemeHelper.getCurrentDrawableResId(this, getWindowBgResId()));
        }
        if (!create) {
            ThemeHelper.applyThemeToView(getWindow().getDecorView());
        }
    }

    @Override
    public void applyTheme() {
        // 子类根据需求，从这里取皮肤
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after inflation so this activity's @ViewId fields resolve against the new
        // layout; a field whose view is not found keeps its old value.
        ViewInjector.injectViews(this, this);
    }

    private ThemePlugin.THEME getCurrentTheme() {
        return getThemePlugin().getTheme();
    }

    protected int getWindowBgResId() {
        return R.drawable.bg_window;
    }

    protected abstract int getLayoutId();
    @Override
    public abstract boolean isThemeEnable();
    protected abstract ActivityDelegate<?> onCreateActivityDelegate();

    public void onRestoreFragmentState(Fragment fragment, Bundle savedInstanceState) {

    }

    public void onSaveFragmentState(Fragment fragment, Bundle outState) {
    }

    //控制请求
    @Override
    public boolean isOwnerDestroyed() {
        // Request ownership ends when the delegate reports finished, not when this activity's
        // onDestroy runs.
        return getContextDelegate().isFinished();
    }

    @Override
    public  void showLoadingDialog(Class<? extends Object> dialog) {
        // Only BaseDialogFragment subclasses are shown; any other class is ignored without error.
        if (BaseDialogFragment.class.isAssignableFrom(dialog)) {
            getContextDelegate().showDialog(dialog.asSubclass(BaseDialogFragment.class));
        }

    }

    @Override
    public void dismissLoadingDialog(Class<? extends Object> dialog) {
        // As with showing, a class that is not a BaseDialogFragment subclass is ignored.
        if (BaseDialogFragment.class.isAssignableFrom(dialog)) {
            getContextDelegate().dismissDialog(dialog.asSubclass(BaseDialogFragment.class));
        }
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }
}
