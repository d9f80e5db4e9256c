/*
 * Base screen that hosts a BaseWebApp under a title bar. onCreate runs setupViews, which uses the
 * intent's title, hideNavigation and hideStatusBar extras to set up the bars. It then calls, in a
 * fixed order, onTitleBarReady, initContent, getUrl and onSettingsReady. Last comes loadPage,
 * which runs onBeforeLoad, the cookie sync and load, and onPageReady. Lifecycle, visibility,
 * activity results and permission results are forwarded to the web view, and onDestroy detaches
 * and destroys it.
 */
package com.vallenix.android.solar.common.webapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.BaseActivity;
import com.vallenix.android.solar.common.ui.SolarTitleBar;
import com.vallenix.android.solar.common.util.CookieUtils;
import com.vallenix.android.solar.common.util.UrlParamUtils;
import com.vallenix.android.solarcommon.FbApplication;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.util.GlobalIdUtils;
import com.vallenix.android.solarcommon.util.StringUtils;

public abstract class BaseWebAppActivity extends BaseActivity {

    /**
     * Bound through the ViewId annotation to the view named "title_bar". setupViews uses it with
     * no null check, so the layout must contain that view.
     */
    @ViewId(name = "title_bar")
    protected SolarTitleBar titleBar;
    @ViewId(name = "web_view")
    protected BaseWebApp webView;
    /**
     * Set from getUrl during setup, then replaced by the version carrying the _deviceId parameter
     * when the page loads.
     */
    protected String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view's pause and resume follow the activity's, and are skipped once onDestroy
        // has set the field to null.
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (webView != null) {
            // Tells the web view whether the activity is visible, between onStart and onStop.
            webView.onVisibilityChanged(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onVisibilityChanged(false);
        }
    }

    protected void setupViews() {
        // Creates the CookieSyncManager singleton before this screen does any cookie work.
        CookieSyncManager.createInstance(FbApplication.getInstance());
        // Without an intent, no views are configured and no page loads.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            boolean hideNavigation = getIntent().getBooleanExtra("hideNavigation", false);
            boolean hideStatusBar = getIntent().getBooleanExtra("hideStatusBar", false);

            View statusBarReplacer = findViewById(R.id.status_bar_replacer);
            // With hideNavigation true and hideStatusBar false, the title bar is hidden but the
            // status bar spacer ends up visible. The check below runs last and alone decides the
            // spacer.
            if (hideNavigation) {
                if (statusBarReplacer != null) {
                    statusBarReplacer.setVisibility(View.GONE);
                }
                titleBar.setVisibility(View.GONE);
            } else {
                if (statusBarReplacer != null) {
                    statusBarReplacer.setVisibility(View.VISIBLE);
                }
                titleBar.setVisibility(View.VISIBLE);
                // A blank title leaves the title bar's existing text in place.
                if (!StringUtils.isBlank(title)) {
                    titleBar.setTitle(title);
                }
            }
            if (statusBarReplacer != null) {
                if (hideStatusBar) {
                    statusBarReplacer.setVisibility(View.GONE);
                } else {
                    statusBarReplacer.setVisibility(View.VISIBLE);
                }
            }

            // Hooks run in this order, so a getUrl override can rely on state set up in
            // initContent.
            onTitleBarReady();
            initContent();

            url = getUrl();

            onSettingsReady();
            loadPage();
        }
    }
    public abstract String getUrl();

    protected void loadPage() {
        onBeforeLoad();
        loadUrlWithDeviceId();
        onPageReady();
    }

    protected void onBeforeLoad() {

    }

    protected void loadUrlWithDeviceId() {
        // A blank url loads nothing and skips the cookie sync.
        if (!StringUtils.isBlank(url)) {
            // Cookies are copied into the WebView store before the request, so the first load
            // carries them.
            CookieUtils.syncCookies();
            url = appendDeviceId(url);
            webView.loadUrl(url);
        }
    }

    protected String appendDeviceId(String url) {
        // Adds a "_deviceId" query parameter holding the global id, boxed as a Long.
        return UrlParamUtils.addUrlParam(url, "_deviceId", Long.valueOf(GlobalIdUtils.getGlobalId()));
    }

    protected abstract void initContent();

    protected void onTitleBarReady() {

    }

    protected void onSettingsReady() {

    }

    protected void onPageReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is detached from its parent before destroy. The field is then set to
            // null so later lifecycle callbacks skip it.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
