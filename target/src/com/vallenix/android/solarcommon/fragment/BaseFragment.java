package com.vallenix.android.solarcommon.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.delegate.BroadcastConfigProvider;
import com.vallenix.android.solarcommon.delegate.HostDelegate;
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment;
import com.vallenix.android.solarcommon.theme.ThemeHelper;
import com.vallenix.android.solarcommon.theme.ThemePlugin;
import com.vallenix.android.solarcommon.theme.Themable;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.zensazo.android.common.app.request.RequestHost;
import com.zensazo.android.common.app.request.RequestManager;

/**
 * Shared base for plain fragments. It wraps the subclass view in its own container and reports
 * view state to the request layer. Subclasses must override innerCreateView.
 */
public class BaseFragment extends Fragment implements BroadcastManager.BroadcastCallback,
        BroadcastConfigProvider, Themable, RequestHost {
    protected HostDelegate mContextDelegate;
    protected ViewGroup container;
    protected RequestManager requestManager = new RequestManager();
    /**
     * Tracks the view, not the fragment. It is true before onViewCreated and again after
     * onDestroyView. isOwnerDestroyed reports this value.
     */
    boolean isViewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContextDelegate = new HostDelegate(this);
        mContextDelegate.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The extra RelativeLayout gives the progress helpers a parent they can overlay,
        // independent of the subclass layout.
        this.container = new RelativeLayout(getActivity());
        // innerCreateView returns null by default, and addView rejects a null child. A subclass
        // that does not override it fails here.
        View contentView = innerCreateView(inflater, this.container, savedInstanceState);
        this.container.addView(contentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Injection runs only after the content view is attached, so afterViewsInflate and
        // applyTheme can rely on bound fields.
        bindView(this, contentView);
        afterViewsInflate();
        // isFirst is not used on this path. The theme is applied whenever it is enabled, both at
        // creation and on later broadcasts.
        tryToApplyTheme(true);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewDestroyed = false;
    }

    protected void bindView(BaseFragment fragment, View contentView) {
        ViewInjector.injectViews(fragment, contentView);
    }

    /**
     * These act on the wrapper container, so they only work between onCreateView and
     * onDestroyView.
     */
    protected void showProgressView() {
        ToastUtils.showLoading(container);
    }
    
    protected void dismissProgressView() {
        ToastUtils.hideLoading(container);
    }
    
    protected boolean isProgressShowing() {
        return ToastUtils.isLoading(container);
    }

    protected void afterViewsInflate() {
    }
    
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return null;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        mContextDelegate.onInit();
    }

    @Override
    public void onStop() {
        super.onStop();
        mContextDelegate.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        mContextDelegate.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        mContextDelegate.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContextDelegate.onPause();
        // Any requests still pending when the fragment is destroyed are cancelled here.
        requestManager.cancelAll();
    }

    /**
     * Returns null when the host is not an FbActivity. The loading-dialog methods below
     * dereference the result, so they need an FbActivity host.
     */
    public FbActivity getFbActivity() {
        if (getActivity() instanceof FbActivity) {
            return (FbActivity) getActivity();
        }
        return null;
    }
    
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return new BroadcastManager().addCallback("update.theme", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The only registered action is "update.theme". A broadcast with no action would throw
        // here.
        if (intent.getAction().equals("update.theme")) {
            tryToApplyTheme(false);
        }
    }

    protected Application getApp() {
        return FbApplication.getInstance();
    }

    protected void tryToApplyTheme(boolean isFirst) {
        if(!isThemeEnable()) {
            return;
        }
        applyTheme();
    }

    @Override
    public void applyTheme() {
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }

    @Override
    public boolean isThemeEnable() {
        return ThemeHelper.isThemeEnabled(getActivity());
    }

    @Override
    public boolean isOwnerDestroyed() {
        return isViewDestroyed;
    }

    @Override
    public void showLoadingDialog(Class<? extends Object> cls) {
        if (BaseDialogFragment.class.isAssignableFrom(cls)) {
            getFbActivity().getContextDelegate().showDialog(cls.asSubclass(BaseDialogFragment.class));
        }
    }

    @Override
    public void dismissLoadingDialog(Class<? extends Object> cls) {
        if (BaseDialogFragment.class.isAssignableFrom(cls)) {
            getFbActivity().getContextDelegate().dismissDialog(cls.asSubclass(BaseDialogFragment.class));
        }
    }

    @Override
    public RequestManager getRequestManager(){
        return requestManager;
    }
}
