package com.zensazo.android.common.base.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zensazo.android.common.app.request.RequestHost;
import com.zensazo.android.common.app.request.RequestManager;
import com.zensazo.android.common.app.util.Logger;
import com.zensazo.android.common.base.ActivityTracker;
import com.zensazo.android.common.base.broadcast.BroadcastRegistry;
import com.zensazo.android.common.injector.Injectable;
import com.zensazo.android.common.injector.ViewInjector;
import com.zensazo.android.common.theme.ThemeAware;
import com.zensazo.android.common.theme.ThemeManager;
import com.zensazo.android.common.theme.ThemeResources;

import java.util.List;

/**
 * abstract base activity support service life cycle broadcast
 *
 */
public abstract class YtkActivity extends FragmentActivity implements RequestHost,
    BroadcastRegistry.Target, Injectable, ThemeAware {

    // true if the activity is paused
    private boolean paused = false;
    // true if the activity is stopped
    private boolean stopped = false;

    /**
     * Set when a theme arrives while paused. It is applied and cleared on the next onResume.
     */
    private boolean pendingTheme = false;

    protected RequestManager requestManager;

    // to ensure all request will be cancel when activity destroyed
    protected ActivityDelegate<? extends YtkActivity> delegate;

    /**
     * Hook for subclasses. It is called in onCreate after super.onCreate, and every later
     * lifecycle callback dereferences the result.
     */
    protected ActivityDelegate<? extends YtkActivity> createDelegate() {
        return new ActivityDelegate<>(this);
    }

    // intercept back press
    private List<BackPressListener> backPressListeners;

    public YtkActivity() {
        // Created in the constructor, so getRequestManager is non-null even before onCreate.
        requestManager = new RequestManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createDelegate();
        // Runs before setContentView, so broadcasts with STATE_ON_CREATE are registered before the
        // layout is inflated.
        delegate.onCreate(savedInstanceState);
        // Plain resource background. applyThemeInternal replaces it with the themed color when
        // theming is enabled.
        if (this.getThemeBackground() != 0) {
            getWindow().setBackgroundDrawableResource(this.getThemeBackground());
        }
        if (getLayoutResource() != 0) {
            // 0 means no layout. The overridden setContentView also injects views.
            setContentView(getLayoutResource());
        }
        // paused is still false on first create, so the theme is applied at once. Passing true
        // skips re-theming the decor view.
        applyThemeOnStart(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        delegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updated on every resume, so the tracker holds the most recently resumed YtkActivity.
        ActivityTracker.getInstance().setActivity(this);
        paused = false;
        delegate.onResume();
        // Runs after delegate.onResume. Passing false also re-themes the decor view.
        applyPendingTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        delegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        delegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate cancels pending requests here and unregisters broadcasts with
        // STATE_ON_DESTROY.
        delegate.onDestroy();
    }

    /**
     * Return the layout resource
     *
     * @return layout resource id
     */
    protected abstract int getLayoutResource();

    /**
     * Return the state of this activity
     *
     * @return the value of {@link #paused}
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * should inject views or not, override to determine if views should be injected into the
     * activity
     *
     * @return boolean
     */
    protected boolean shouldInjectViews() {
        return true;
    }

    public interface BackPressListener {

        /**
         * delegate interface to handle back press
         *
         * @return true to consume back press, false otherwise
         */
        boolean consume();
    }

    @Override
    public void onBackPressed() {
        if (backPressListeners != null) {
            // Listeners are taken last-added first. Each is removed before consume runs, so a
            // listener sees at most one back press even when it returns false. Once one consumes,
            // the older listeners stay.
            while (backPressListeners.size() > 0) {
                BackPressListener listener = backPressListeners
                    .get(backPressListeners.size() - 1);
                backPressListeners.remove(listener);
                if (listener.consume()) {
                    return;
                }
            }
        }

        // Exceptions from the default back handling are logged and not rethrown.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.error(this, "super.onBackPressed failed", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injection runs after inflation so the views exist. It is skipped when shouldInjectViews
        // returns false.
        if (shouldInjectViews()) {
            ViewInjector.injectActivity(this, this);
        }
    }

    /**
     * apply theme
     */
    @Override
    public void applyTheme() {
    }

    private void applyThemeOnStart(boolean isEnter) {
        if (isThemeEnable()) {
            if (isPaused()) {
                pendingTheme = true;
            } else {
                applyThemeInternal(isEnter);
            }
        }
    }

    private void applyPendingTheme() {
        if (pendingTheme) {
            applyThemeInternal(false);
            pendingTheme = false;
        }
    }

    /**
     * true is passed only from onCreate. It leaves the decor view tree untouched.
     */
    private void applyThemeInternal(boolean setActivityContentViewBackground) {
        if (getThemeBackground() != 0) {
            // The themed color value is passed where a drawable resource id is expected.
            getWindow().setBackgroundDrawableResource(ThemeResources
                .getThemedColor(self(), getThemeBackground()));
        }
        applyTheme();
        if (!setActivityContentViewBackground) {
            // The whole decor view tree is re-themed only for applications after creation.
            ThemeResources.applyThemeTo(getWindow().getDecorView());
        }
    }

    /**
     * override in sub-class to specify a theme background
     *
     * @return 0 to not specify
     */
    protected int getThemeBackground() {
        return 0;
    }

    /**
     * override in sub-class to control the enability of theme
     *
     * @return <code>true</code> if theme is enable
     */
    @Override
    public boolean isThemeEnable() {
        return ThemeManager.getInstance().isThemeEnabled();
    }

    @Override
    public RequestManager getRequestManager() {
        return requestManager;
    }

    protected YtkActivity self() {
        return this;
    }
}
