/*
 * Shows a web page in a WebView, with the URL and an optional title taken from the launching
 * Intent's "url" and "title" extras. initWebView runs after super.onCreate and uses the @ViewId
 * fields. It sets up caching, JavaScript and an extended user agent, shows an animated loading
 * state and starts the load. The WebViewClient switches between the state view and the web view as
 * pages start and finish. The lifecycle overrides pass pause and resume on to the WebView, then
 * detach and destroy it when the activity ends.
 */
package com.vallenix.android.solar.common.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.base.BaseActivity;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solar.common.cache.PrefsMarker;
import com.vallenix.android.solar.common.ui.SolarTitleBar;
import com.vallenix.android.solar.common.ui.StateView;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.util.StringUtils;

public class SolarWebPageActivity extends BaseActivity {

    @ViewId(name = "title_bar")
    private SolarTitleBar titleBar;
    @ViewId(name = "web_view")
    private WebView webView;
    @ViewId(name = "state_view")
    private StateView stateView;

    @Override
    protected PrefsMarker getPrefStore() {
        return CommonPrefs.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
    }

    private void initWebView() {
        // With no Intent, nothing is configured or loaded and the layout stays as it was inflated.
        if (getIntent() == null) {
            return;
        }

        String title = getIntent().getStringExtra("title");
        // A null or empty title leaves the title bar's current title in place.
        if (!StringUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

        String url = getIntent().getStringExtra("url");
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(DeviceConfig.getInstance().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // Keeps the WebView's default agent and appends "<stat handler value>/<version name>". For
        // example, default "UA", value "abc" and version "3.1" give "UA abc/3.1".
        webSettings.setUserAgentString(String.format("%s %s/%s",
                webSettings.getUserAgentString(),
                GlobalConfig.INSTANCE.getStatHandler().getImageUrl(),
                SolarApp.getInstance().getVersionName()));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        stateView.getStateText().setText(R.string.solar_web_loading_text);
        // The drawable set here is cast to AnimationDrawable and started, so this resource must be
        // an animation drawable or the cast throws.
        stateView.getStateImage().setImageResource(R.drawable.solar_common_drawable_loading_monkey);
        ((AnimationDrawable)stateView.getStateImage().getDrawable()).start();

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Every page start shows the state view again; each finish reveals the WebView and hides
        // the state view.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                stateView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            }
        });

        // With a null or empty URL no load starts, so neither callback fires and the state view
        // stays as the layout left it, with its loading text and animation already set.
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.onResume and onPause exist only from API 11. The null check covers the field
        // being cleared in onDestroy.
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
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before destroy so it is out of the view tree, and
        // the field is nulled so the null checks elsewhere skip it.
        if(webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.solar_common_activity_solar_web_page;
    }
}
