/*
 * Hosts a web page in a WebView and connects the page's share, title-bar and back-button requests
 * to native UI. initContent installs share and UI delegates on the WebView, and the page uses them
 * to store URLs and JsBridgeBean triggers in fields. Those fields later drive the title-bar
 * buttons, back handling and the share dialog. A share result arrives as a local broadcast
 * (success, error or cancel), a dialog cancel, or a resume after a WEIBO share. Each path reports
 * to the stored bean or loads a stored URL, then clears the share state through resetShareState.
 * Loading, retry and failure visuals come from a state view built by the global factory inside
 * stateViewContainer.
 */
package com.vallenix.android.solar.common.webapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.vallenix.android.solar.common.R;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.cache.CommonPrefs;
import com.vallenix.android.solar.common.cache.PrefsMarker;
import com.vallenix.android.solar.common.ui.SolarTitleBar;
import com.vallenix.android.solar.common.ui.dialog.ShareDialog;
import com.vallenix.android.solar.common.util.ClickUtils;
import com.vallenix.android.solar.common.util.KeyboardHeightObserver;
import com.vallenix.android.solar.common.util.LocalBroadcastUtils;
import com.vallenix.android.solar.common.util.ShareHelper;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solar.webapp.WebAppLoadDelegate;
import com.vallenix.android.solar.webapp.WebAppShareDelegate;
import com.vallenix.android.solar.webapp.WebAppUiDelegate;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.bramenia.android.common.webview.base.JsBridgeBean;
import com.bramenia.android.common.webview.bean.DoShareAsImageBean;
import com.bramenia.android.common.webview.bean.DoShareBean;
import com.bramenia.android.common.webview.bean.ShareAsImageBean;
import com.bramenia.android.common.webview.bean.SharePlatform;
import com.bramenia.android.common.webview.bean.ShowShareWindowBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses change behaviour through the protected hooks at the end (title-bar delegate, extra
 * log params, custom share click, button gates) instead of replacing the delegates installed in
 * initContent.
 */
public class GeneralShareWebAppActivity extends BaseWebAppActivity implements WebAppLoadDelegate {

    @ViewId(name = "state_view_container")
    protected RelativeLayout stateViewContainer;

    // 回调
    private String okCallbackUrl = "";
    /**
     * Left-button action set by the page through setLeft; a bean with a trigger takes precedence
     * over okCallbackUrl in interceptBackPress, onBackPressed and resetNavigation.
     */
    private JsBridgeBean okTriggerBean = null;

    private String cancelCallbackUrl = "";
    /**
     * Right-button action set through setRight; when this bean has no trigger and
     * cancelCallbackUrl is blank, the right button opens the share dialog instead.
     */
    private JsBridgeBean cancelTriggerBean = null;

    // 分享
    protected String sharePageUrl;
    protected String shareFrogPage = "";
    /**
     * Used only when no shareBean is pending: a success broadcast loads shareSuccessUrl, while
     * error and cancel load shareFallbackUrl, each only if non-blank.
     */
    private String shareSuccessUrl = null;
    private String shareFallbackUrl = null;
    /**
     * Pending share request from the page; its concrete type (DoShareBean, DoShareAsImageBean,
     * ShowShareWindowBean, ShareAsImageBean) decides which result code and arguments are sent
     * back, and resetShareState nulls it after each outcome.
     */
    private JsBridgeBean shareBean = null;
    private String sharePendingUrl = null;
    protected ShareDialog.ShareListener shareListener;
    private ShareHelper shareStateHelper;
    private String shareImageUrl;
    private boolean shareEnabled;

    // delegate
    protected SolarTitleBar.SolarTitleBarDelegate titleBarDelegate = null;

    protected boolean needReload = false;
    protected View loadingView;
    /**
     * Separates the first onResume, which follows onCreate, from later ones that mean the user
     * came back to this activity.
     */
    private boolean resumed = false;
    /**
     * Set by setShareInfo when the chosen platform is WEIBO; onResume then reports the pending
     * share the same way the success broadcast does and resets the share state.
     */
    private boolean shareToWeibo = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucent(getWindow());
        StatusBarUtils.setLightStatusBar(getActivity(), getWindow().getDecorView(), true);
        // Starts as a no-op listener so setShareInfo and the wrapped dialog listener always have a
        // non-null target; subclasses can supply a real one by overriding
        // createEmptyShareListener.
        shareListener = createEmptyShareListener();

        // title bar
        if (getTitleBarDelegate() != null) {
            titleBar.setBarDelegate(getTitleBarDelegate());
        } else {
            titleBar.setBarDelegate(new SolarTitleBar.SolarTitleBarDelegate() {
                @Override
                public void onRightClick() {
                    // Stays true only when the dialog branch runs and handleCustomShareClick
                    // returns true; in every other branch the click is logged, with any extra
                    // params added first.
                    boolean needShowShareDialog = true;
                    if (cancelTriggerBean != null && cancelTriggerBean.hasTrigger()) {
                        cancelTriggerBean.trigger(webView, null);
                        needShowShareDialog = false;
                    } else if (!StringUtils.isNotBlank(cancelCallbackUrl)) {
                        ShareDialog shareDialogFragment = mContextDelegate.showDialog(ShareDialog.class);
                        shareDialogFragment.setShareListener(wrapShareListener(shareListener));
                        needShowShareDialog = handleCustomShareClick();
                    } else {
                        webView.callback(cancelCallbackUrl);
                        needShowShareDialog = false;
                    }
                    if (!needShowShareDialog) {
                        Map<String, Object> params = getExtraLogParams();
                        if (params != null && params.size() > 0) {
                            for (String key : params.keySet()) {
                                logger.extra(key, params.get(key));
                            }
                        }
                        logger.logClick(getFrogPage(), "titleBarRightButton");
                    }
                }

                @Override
                public boolean interceptBackPress() {
                    // Returning true consumes the back press so the page's left action runs
                    // instead of the default; the order (bean first, then URL) matches
                    // onBackPressed.
                    if (okTriggerBean != null && okTriggerBean.hasTrigger()) {
                        okTriggerBean.trigger(webView, null);
                        return true;
                    }
                    if (StringUtils.isNotEmpty(okCallbackUrl)) {
                        webView.callback(okCallbackUrl);
                        return true;
                    }
                    return false;
                }
            });
        }
        // A double tap on the title bar asks the page, through its registered callback, to scroll
        // to the top.
        titleBar.setOnClickListener(ClickUtils.createThrottledClickListener(
                new ClickUtils.DoubleClickCallback() {
                    @Override
                    public void onDoubleClick() {
                        webView.triggerScrollToTopCallback();
                    }
                }
        ));

        // state view
        loadingView = GlobalConfig.INSTANCE.getStateViewFactory().createStateView(this);
        // The state view fills the container and starts in the loading state; onLoadStart hides
        // the container and onProgress shows it again for error states.
        stateViewContainer.addView(
                loadingView,
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        GlobalConfig.INSTANCE.getStateViewFactory().showLoading(loadingView);
        // The second argument is true on Lollipop (API 21) and later, false below.
        KeyboardHeightObserver.attach(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only sets the flag, so the page's appear callback fires only when an
        // already created activity returns to the foreground.
        if (resumed) {
            webView.triggerAppearCallback();
        } else {
            resumed = true;
        }
        // Do* beans get a null result and window or image beans are told the WEIBO platform,
        // mirroring the success branch of onBroadcast.
        if (shareToWeibo && shareBean != null) {
            if (shareBean instanceof DoShareBean || shareBean instanceof DoShareAsImageBean) {
                shareBean.trigger(webView, null);
            } else {
                shareBean.trigger(webView, null, SharePlatform.WEIBO);
            }
            resetShareState();
        }
    }

    @Override
    protected void initContent() {
        webView.setFrogPage(getFrogPage());
        webView.setWebAppLoadDelegate(this);
        webView.setWebAppShareDelegate(new WebAppShareDelegate() {
            @Override
            public void setShareInfo(@NotNull String platform, @NotNull String imageUrl,
                          @NotNull String pageUrl) {
                // Records whether the target is WEIBO for onResume, then passes the image and page
                // URLs to the current shareListener, which does nothing unless a subclass supplies
                // one.
                shareToWeibo = SharePlatform.WEIBO.name().equals(platform);
                shareListener.onShareTo(imageUrl, pageUrl);
            }

            @Override
            public void setShareUrl(@NotNull String sharePageUrl) {
                // Cached share info is dropped (only if shareStateHelper exists) when a different
                // page URL replaces a non-blank one or when image mode was active. Example:
                // previous "a", new "b" clears, while previous "a", new "a" with no image keeps
                // it. Image mode is then switched off so at most one of the two URLs is set.
                if (shareStateHelper != null &&
                        (StringUtils.isNotBlank(GeneralShareWebAppActivity.this.sharePageUrl) &&
                                !GeneralShareWebAppActivity.this.sharePageUrl.equals(sharePageUrl)
                                || StringUtils.isNotBlank(shareImageUrl))) {
                    shareStateHelper.clearShareInfo();
                }
                shareImageUrl = null;
                GeneralShareWebAppActivity.this.sharePageUrl = sharePageUrl;
            }

            @Override
            public void setShareImage(@Nullable String shareImageUrl) {
                // Mirror of setShareUrl. Cached info is cleared when the image URL changes
                // or when leaving page-URL mode.
                if (shareStateHelper != null &&
                        (StringUtils.isNotBlank(GeneralShareWebAppActivity.this.shareImageUrl) &&
                                !GeneralShareWebAppActivity.this.shareImageUrl.equals(shareImageUrl)
                                || StringUtils.isNotBlank(sharePageUrl))) {
                    shareStateHelper.clearShareInfo();
                }
                GeneralShareWebAppActivity.this.shareImageUrl = shareImageUrl;
                sharePageUrl = null;
            }

            @Override
            public void showShareDialog() {
                // Skips the dialog when the context delegate is missing or already finished, so no
                // dialog is attached to a closing screen.
                if (getContextDelegate() != null && !getContextDelegate().isFinished()) {
                    Bundle bundle = new Bundle();
                    ArrayList<String> result = null;
                    if (shareBean != null) {
                        List<SharePlatform> sharePlatforms = null;
                        if (shareBean instanceof ShowShareWindowBean) {
                            sharePlatforms = ((ShowShareWindowBean) shareBean).getPlatform();
                        } else if (shareBean instanceof ShareAsImageBean) {
                            sharePlatforms = ((ShareAsImageBean) shareBean).getPlatform();
                        }
                        // "shareNameList" is null when no bean is pending or the bean lists no
                        // platforms; only a non-empty platform list is passed through
                        // toShareNameList.
                        if (!CollectionUtils.isEmpty(sharePlatforms)) {
                            result = toShareNameList(sharePlatforms);
                        }
                    }
                    bundle.putStringArrayList("shareNameList", result);
                    ShareDialog shareDialogFragment = getContextDelegate().showDialog(ShareDialog.class, bundle);
                    shareDialogFragment.setShareListener(wrapShareListener(shareListener));
                }
            }

            private ArrayList<String> toShareNameList(List<SharePlatform> sharePlatforms) {
                return new ArrayList<>();
            }

            @Override
            public void setShareCallBack(@NotNull String shareFrogPage, @NotNull String successUrl,
                          @NotNull String failureUrl, @NotNull JsBridgeBean shareBean) {
                // Does not touch shareToWeibo, so setShareInfo and this call can arrive in either
                // order before onResume checks both.
                GeneralShareWebAppActivity.this.shareFrogPage = shareFrogPage;
                shareSuccessUrl = successUrl;
                shareFallbackUrl = failureUrl;
                GeneralShareWebAppActivity.this.shareBean = shareBean;
            }
        });
        webView.setWebAppUiDelegate(new WebAppUiDelegate() {
            @Override
            public void setTitle(String title) {
                titleBar.setTitle(title);
            }

            @Override
            public boolean setNavigationVisible(boolean navigationVisible) {
                // 分享按钮
                if (canShowShareButton()) {
                    // Sharing is enabled only when the page asks for navigation and ShareDialog
                    // reports at least one share target. The right slot (first argument false, as
                    // in setRight) then receives !shareEnabled. Returning true tells the caller
                    // the request was handled, and false is returned when canShowShareButton
                    // refuses.
                    shareEnabled = navigationVisible;
                    shareEnabled = shareEnabled
                            && ShareDialog.queryShareTargets().size() > 0;
                    titleBar.setView(false, !shareEnabled, getString(R.string.solar_common_web_activity_share));
                    return true;
                }
                return false;
            }

            @Override
            public boolean setLeft(boolean enabled, String text, String iconUrl, String callback, JsBridgeBean triggerCallback) {
                // setLeft is gated by canShowShareImage, while setRight and setNavigationVisible
                // are gated by canShowShareButton.
                if (canShowShareImage()) {
                    titleBar.setView(true, enabled, text, iconUrl);
                    // These two values drive interceptBackPress, onBackPressed,
                    // isNavigationVisible and resetNavigation.
                    okCallbackUrl = callback;
                    okTriggerBean = triggerCallback;
                    return true;
                }
                return false;

            }

            @Override
            public boolean setRight(boolean enabled, String text, String iconUrl, String callback, JsBridgeBean triggerCallback) {
                if (canShowShareButton()) {
                    titleBar.setView(false, enabled, text, iconUrl);
                    cancelCallbackUrl = callback;
                    cancelTriggerBean = triggerCallback;
                    return true;
                }
                return false;
            }

            @Override
            public boolean isNavigationVisible() {
                // Navigation counts as visible when the page has any left action: a non-blank URL
                // or a bean with a trigger.
                return StringUtils.isNotBlank(okCallbackUrl) || (okTriggerBean != null && okTriggerBean.hasTrigger());
            }

            @Override
            public void resetNavigation() {
                if (okTriggerBean != null && okTriggerBean.hasTrigger()) {
                    okTriggerBean.trigger(webView, null);
                } else {
                    webView.callback(okCallbackUrl);
                }
            }
        });
    }

    /**
     * Runs after every share outcome so a later broadcast finds no bean and no URLs. Success and
     * fallback URLs become "" rather than null, which isNotBlank treats the same way.
     */
    private void resetShareState() {
        shareToWeibo = false;
        shareFrogPage = "";
        shareSuccessUrl = "";
        shareFallbackUrl = "";
        shareBean = null;
    }

    @Override
    public String getUrl() {
        // The URL is read once from the intent extra "url" and cached in the url field; later
        // calls return the cached value.
        if (url == null) {
            url = getIntent().getStringExtra("url");
        }
        return url;
    }

    @Override
    protected void onPageReady() {
        super.onPageReady();
        // Example: "?ignoreEnterFrog=1" skips the "enter" event, because
        // Uri.getBooleanQueryParameter treats any value except "false" or "0" as true. A URL that
        // fails to parse falls back to logging.
        if (!shouldIgnoreEnterFrog()) {
            logger.extra("weburl", getUrl())
                    .logEvent(getFrogPage(), "enter");
        }
    }

    protected boolean shouldIgnoreEnterFrog() {
        try {
            Uri uri = Uri.parse(getUrl());
            return uri.getBooleanQueryParameter("ignoreEnterFrog", false);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.solar_common_activity_general_share_web_app;
    }

    @Override
    public void onLoadFinish() {
        stateViewContainer.setVisibility(View.VISIBLE);
        loadingView.setOnClickListener(null);
        GlobalConfig.INSTANCE.getStateViewFactory().showLoading(loadingView);
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onLoadStart() {
        // Hides the whole state overlay while the page loads so the WebView underneath is visible.
        stateViewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(final int progress) {
        // Posted through loadingView so the view and toast changes run on the UI thread. Example:
        // 503 / 100 = 5 gives the failed state with a server-error toast, while 404 / 100 = 4
        // gives the retry state with a no-network toast.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                stateViewContainer.setVisibility(View.VISIBLE);
                // 5xx status codes mean a server error, anything else is treated as no network
                if (progress / 100 == 5) {
                    GlobalConfig.INSTANCE.getStateViewFactory().showFailed(loadingView);
                    ToastUtils.showToast(R.string.tip_server_error);
                } else {
                    GlobalConfig.INSTANCE.getStateViewFactory().showRetry(loadingView);
                    ToastUtils.showToast(R.string.tip_no_net);
                }
                // Retry switches back to loading, clears needReload and reloads the current page
                // in the same WebView.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalConfig.INSTANCE.getStateViewFactory().showLoading(loadingView);
                        needReload = false;
                        getWebView().reload();
                    }
                };
                GlobalConfig.INSTANCE.getStateViewFactory().setRetryListener(loadingView, onClickListener);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back order: the page's left bean, then the left URL loaded into the WebView, then
        // WebView history. Only when none applies is the close event logged and the activity
        // finished by super.
        if (okTriggerBean != null && okTriggerBean.hasTrigger()) {
            okTriggerBean.trigger(webView, null);
        } else if (StringUtils.isNotEmpty(okCallbackUrl)) {
            webView.loadUrl(okCallbackUrl);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            logger.extra("weburl", getUrl())
                    .logEvent(getFrogPage(), "closeButton");
            super.onBackPressed();
        }
    }

    @Override
    protected PrefsMarker getPrefStore() {
        return CommonPrefs.getInstance();
    }

    public String getFrogPage() {
        String frogPage = null;
        try {
            frogPage = Uri.parse(getUrl()).getQueryParameter("frogPage");
        } catch (Throwable ignored) {
        }
        return StringUtils.isBlank(frogPage) ? "webview" : frogPage;
    }

    /**
     * Forwards onShareTo unchanged but turns a dialog cancel into handleShareCancel(null), so the
     * page hears about a dismissal without a platform.
     */
    private ShareDialog.ShareListener wrapShareListener(final ShareDialog.ShareListener shareListener) {
        return new ShareDialog.ShareListener() {
            @Override
            public void onShareTo(String imageUrl, String pageUrl) {
                shareListener.onShareTo(imageUrl, pageUrl);
            }

            @Override
            public void onCancel() {
                handleShareCancel(null);
            }
        };
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Subscribes this activity to the three share-outcome actions, in addition to whatever the
        // base class registers.
        return super.onCreateBroadcastConfig()
                .addCallback("solar.commonshare.success", this)
                .addCallback("solar.commonshare.error", this)
                .addCallback("solar.commonshare.cancel", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Each branch also requires LocalBroadcastUtils.isSentFrom to tie the intent to this
        // activity, so outcomes meant for other activities are ignored.
        if ("solar.commonshare.success".equals(intent.getAction()) &&
                LocalBroadcastUtils.isSentFrom(intent, getActivity())) {
            if (shareBean != null) {
                // Do* beans get a null result, while the other bean types also receive the
                // platform read from the "sharePlatform" extra.
                if (shareBean instanceof DoShareBean
                        || shareBean instanceof DoShareAsImageBean) {
                    shareBean.trigger(webView, null);
                } else {
                    SharePlatform sharePlatform = (SharePlatform) intent.getSerializableExtra("sharePlatform");
                    shareBean.trigger(webView, null, sharePlatform);
                }
            } else if (StringUtils.isNotBlank(shareSuccessUrl)) {
                webView.loadUrl(shareSuccessUrl);
            }
            resetShareState();
        } else if ("solar.commonshare.error".equals(intent.getAction()) &&
                LocalBroadcastUtils.isSentFrom(intent, getActivity())) {
            if (shareBean != null) {
                // Error codes per bean type: DoShareBean 2200, DoShareAsImageBean 2600,
                // ShowShareWindowBean 500, ShareAsImageBean 700. A bean of any other type gets no
                // callback, but the state is still reset.
                if (shareBean instanceof DoShareBean) {
                    shareBean.trigger(webView, 2200);
                } else if (shareBean instanceof DoShareAsImageBean) {
                    shareBean.trigger(webView, 2600);
                } else {
                    SharePlatform sharePlatform = (SharePlatform) intent.getSerializableExtra("sharePlatform");
                    if (shareBean instanceof ShowShareWindowBean) {
                        shareBean.trigger(webView, 500, sharePlatform);
                    } else if (shareBean instanceof ShareAsImageBean) {
                        shareBean.trigger(webView, 700, sharePlatform);
                    }
                }
            } else if (StringUtils.isNotBlank(shareFallbackUrl)) {
                webView.loadUrl(shareFallbackUrl);
            }
            resetShareState();
        } else if ("solar.commonshare.cancel".equals(intent.getAction()) &&
                LocalBroadcastUtils.isSentFrom(intent, getActivity())) {
            // Cancel passes the broadcast's platform to handleShareCancel, which resets the share
            // state itself.
            handleShareCancel((SharePlatform) intent.getSerializableExtra("sharePlatform"));
        }
    }

    /**
     * Cancel codes are the matching error codes plus one (2201, 2601, 501, 701). From the dialog
     * path sharePlatform is null. Without a bean, the fallback URL is loaded as on error.
     */
    private void handleShareCancel(SharePlatform sharePlatform) {
        if (shareBean != null) {
            if (shareBean instanceof DoShareBean) {
                shareBean.trigger(webView, 2201);
            } else if (shareBean instanceof DoShareAsImageBean) {
                shareBean.trigger(webView, 2601);
            } else if (shareBean instanceof ShowShareWindowBean) {
                shareBean.trigger(webView, 501, sharePlatform);
            } else if (shareBean instanceof ShareAsImageBean) {
                shareBean.trigger(webView, 701, sharePlatform);
            }
        } else if (StringUtils.isNotBlank(shareFallbackUrl)) {
            webView.loadUrl(shareFallbackUrl);
        }
        resetShareState();
    }


    protected ShareDialog.ShareListener createEmptyShareListener() {
        return new ShareDialog.ShareListener() {
            @Override
            public void onShareTo(String imageUrl, String pageUrl) {
            }

            @Override
            public void onCancel() {
            }
        };
    }

    private WebView getWebView() {
        return webView;
    }

    /**
     * Hook: entries of a non-null, non-empty map are added as extra log fields before the
     * right-button click event.
     */
    protected Map<String, Object> getExtraLogParams() {
        return null;
    }

    /**
     * Hook: a non-null delegate replaces the built-in right-button and back handling; onCreate
     * checks it once when setting up the title bar.
     */
    protected SolarTitleBar.SolarTitleBarDelegate getTitleBarDelegate() {
        return null;
    }

    /**
     * Hook called after the share dialog is shown from the right button; returning true also
     * suppresses the click log.
     */
    protected boolean handleCustomShareClick() {
        return false;
    }

    /**
     * Gate for setNavigationVisible and setRight; returning false leaves those requests unhandled.
     */
    protected boolean canShowShareButton() {
        return true;
    }

    /**
     * Gate for setLeft; returning false leaves the left button and back actions unset.
     */
    protected boolean canShowShareImage() {
        return true;
    }
}
