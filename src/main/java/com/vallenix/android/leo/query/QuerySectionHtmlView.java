/*
 * Shows one question section as HTML inside a WebView and keeps a small static pool of these views
 * so later screens can reuse a page that is already loaded. The first renderHtml call builds a
 * page with an empty body on a background executor and loads it. The page then calls documentReady
 * through the "JSInterface" bridge, which injects the Base64 body with setBody. Later calls skip
 * the reload and inject only the body. Image and formula loading, scrolling and button presses
 * come back from the page through the bridge and go out as local broadcasts tagged with
 * parentHasCode.
 */
package com.vallenix.android.leo.query;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.datasource.QuestionImageCache;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.logic.HtmlTemplateLogic;
import com.vallenix.android.leo.logic.ImageBatchLoader;
import com.vallenix.android.leo.utils.AssetUrls;
import com.vallenix.android.leo.utils.HtmlUtils;
import com.vallenix.android.leo.utils.Statistics;
import com.vallenix.android.solar.common.SolarApp;
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.util.Base64Util;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ApeLog;
import com.vallenix.android.solarcommon.util.IoUtils;
import com.vallenix.android.solarcommon.util.RegUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuerySectionHtmlView extends QuerySectionView<WebView, String> {

    /**
     * Pool of reusable views shared by every instance: initCache fills it, cache() returns a view
     * to it and getInstance takes the oldest one out.
     */
    private static Queue<QuerySectionHtmlView> cache = new LinkedList<>();

    /**
     * A single thread, so page builds from different views run one at a time, in the order they
     * were submitted.
     */
    protected static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    protected String content;
    protected String footerSnippet;
    protected String headerSnippet;
    protected String questionToken;
    protected boolean isBatchLoadEnable = true;
    private boolean isTemplateLoaded = false;
    /**
     * Hash of head template plus page template from the last page build, or 0 if no page has been
     * built yet. It is volatile because makeEmptyBodyHtml writes it on the executor thread and
     * getInstance reads it on the caller's thread.
     */
    public volatile int snippetHashCode = 0;

    /**
     * Stamped as "component_hash" on every broadcast so receivers can tell which owner a message
     * belongs to.
     */
    protected int parentHasCode;

    /**
     * Reuses a pooled view when there is one. If the templates have changed since that view built
     * its head (stored hash nonzero and different), the head is rebuilt first. Both hashes come
     * from the unmodified templates, so they match whenever the templates are the same. With an
     * empty pool a new view is created, which builds its page on its first render.
     */
    public static QuerySectionHtmlView getInstance(int parentHashCode) {
        if(cache.size() > 0) {
            QuerySectionHtmlView view = cache.poll();
            String snippet = HtmlTemplateLogic.getInstance().getHeadTemplate() + HtmlTemplateLogic.getInstance().getPageTemplate();
            if(view.snippetHashCode != 0 && view.snippetHashCode != snippet.hashCode()) {
                view.resetHead();
            }
            view.setParentHasCode(parentHashCode);
            return view;
        }
        return new QuerySectionHtmlView(LeoApplication.getInstance(), parentHashCode);
    }

    /**
     * Tops the pool up to five views, each of which has already started loading its empty page.
     * For example, with two views pooled, three are created. Empty token and content mean
     * documentReady later injects an empty body.
     */
    public static void initCache() {
        long currentTime = System.currentTimeMillis();
        if(cache.size() < 5) {
            for(int i = cache.size(); i < 5; i++) {
                QuerySectionHtmlView view = new QuerySectionHtmlView(LeoApplication.getInstance(), 0);
                view.renderHtml("", "");
                cache.offer(view);
            }
        }
        ApeLog.info(QuerySectionHtmlView.class.getSimpleName(), "init cache time: " + (System.currentTimeMillis() - currentTime));
    }

    public QuerySectionHtmlView(Context context, int parentHashCode) {
        super(context);
        this.parentHasCode = parentHashCode;
    }

    public QuerySectionHtmlView(Context context, int parentHashCode, AttributeSet attrs) {
        super(context, attrs);
        this.parentHasCode = parentHashCode;
    }

    public QuerySectionHtmlView(Context context, int parentHashCode, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.parentHasCode = parentHashCode;
    }

    public void setParentHasCode(int parentHasCode) {
        this.parentHasCode = parentHasCode;
    }

    /**
     * Changes the WebView's existing layout params in place, so the view must already have layout
     * params when this is called.
     */
    public void setHeight(int height) {
        contentView.getLayoutParams().height = height;
        contentView.requestLayout();
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The superclass inflates contentView, so the WebView can only be configured after this
        // call.
        super.init(context, inflater, attrs);
        initContentView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.view_query_section_html;
    }

    protected void initContentView() {
        WebSettings webSettings = contentView.getSettings();
        // Caching, JavaScript and DOM storage settings that the question page scripts run under.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(DeviceConfig.getInstance().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixes text zoom at 100%, so the system font size does not rescale the page.
        webSettings.setTextZoom(100);
        webSettings.setUserAgentString(String.format("%s %s/%s",
                webSettings.getUserAgentString(),
                EnvironmentConfig.getInstance().getImageUrl(),
                SolarApp.getInstance().getVersionName()));
        // On one brand, when the model name is all digits, the initial scale follows the
        // device-to-default density ratio. For example, a ratio of 1.5 gives an initial scale of
        // 150.
        String manufacturer = Build.BRAND;
        if (!StringUtils.isEmpty(manufacturer)) {
            manufacturer = manufacturer.toLowerCase();
            if (manufacturer.contains("xiaomi")) {
                String model = Build.MODEL;
                if (!StringUtils.isEmpty(model) && RegUtils.isDigits(model)) {
                    float xiaomiRatio = DeviceConfig.getInstance().getDensity() / DeviceConfig.getDefaultDensity();
                    contentView.setInitialScale((int) (xiaomiRatio * 100));
                }
            }
        }
        contentView.setVerticalScrollBarEnabled(false);
        contentView.setHorizontalScrollBarEnabled(false);
        contentView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Consuming long clicks keeps the WebView from showing its text selection or context menu.
        contentView.setLongClickable(false);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        if (EnvironmentConfig.getInstance().isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The page script calls the @JavascriptInterface methods below through this name, so the
        // name must stay the same as the one the page uses.
        contentView.addJavascriptInterface(this, "JSInterface");
    }

    @Override
    protected void renderContent(WebView contentView, String contentData, String contentKey) {
        // The base class passes (data, token), and here they become (token, content) for
        // renderHtml.
        this.renderHtml(contentKey, contentData);
    }

    /**
     * Stores token and content first, because documentReady reads content once the page reports it
     * is ready. After the first call only the body is replaced. isTemplateLoaded is set right
     * after the task is submitted, not when the page finishes, so a second call made before then
     * goes straight to setHtmlBody.
     */
    @TargetApi(11)
    public void renderHtml(String questionToken, String content) {
        this.questionToken = questionToken;
        this.content = content;
        if(isTemplateLoaded) {
            setHtmlBody(content);
        }
        else {
            AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return QuerySectionHtmlView.this.makeEmptyBodyHtml();
                }

                @Override
                protected void onPostExecute(String html) {
                    loadPageHtml(html);
                }

                // Runs on the main thread with the built HTML. It returns early if destroy has
                // already cleared the WebView.
                protected void loadPageHtml(String html) {
                    super.onPostExecute(html);
                    if(contentView == null) {
                        return;
                    }
                    contentView.setWebViewClient(new WebViewClient() {
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                            url = removeParam(url, "_");
                            FileInputStream fileInputStream = null;
                            try {
                                if(QuestionImageCache.getRootDir().contains(url)) {
                                    File file = QuestionImageCache.getRootDir().getFile(url);
                                    if (file.exists()) {
                                        fileInputStream = new FileInputStream(file);
                                        byte[] buf = IoUtils.toByteArray(fileInputStream);
                                        ByteArrayInputStream tag = new ByteArrayInputStream(buf);
                                        return new WebResourceResponse(null, null, tag);
                                    }
                                }
                                else {
                                    String type = "";
                                    String resourceUrl = url;
                                    if (url.endsWith(".js")) {
                                        // makeEmptyBodyHtml rewrote ".png" to ".js" in the
                                        // template snippets, so the ".png" form is restored here
                                        // to check the resource name.
                                        resourceUrl = url.replace(".js", ".png");
                                        type = "text/javascript";
                                    }
                                    else if (url.endsWith(".css")) {
                                        type = "text/css";
                                    }
                                    // Script or stylesheet requests whose name contains
                                    // "RedrawDocument" get an empty UTF-8 response.
                                    if(StringUtils.isNotEmpty(type) && resourceUrl.contains("RedrawDocument")) {
                                        // 如果屏蔽
                                        return new WebResourceResponse(type, "UTF-8", new ByteArrayInputStream("".getBytes()));
                                    }
                                    // Formula image requests carry their source in a "latex" query
                                    // parameter. Only values starting with "$$" and ending with
                                    // "$$%" are unescaped and looked up in the cache under that
                                    // text.
                                    String latex = Uri.parse(url).getQueryParameter("latex");
                                    if (StringUtils.isNotEmpty(latex) && latex.startsWith("$$") && latex.endsWith("$$%")) {
                                        latex = HtmlUtils.unescapeHtml(latex, 0);
                                        if (QuestionImageCache.getRootDir().contains(latex)) {
                                            File file = QuestionImageCache.getRootDir().getFile(latex);
                                            if (file.exists()) {
                                                fileInputStream = new FileInputStream(file);
                                                byte[] buf = IoUtils.toByteArray(fileInputStream);
                                                ByteArrayInputStream tag = new ByteArrayInputStream(buf);
                                                return new WebResourceResponse(null, null, tag);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            } finally {
                                if (fileInputStream != null) {
                                    try {
                                        fileInputStream.close();
                                    } catch (IOException e) {
                                    }
                                }
                            }
                            // Reached when nothing was found in the cache or an exception was
                            // thrown while reading it. The stream is already closed in finally,
                            // and the request falls back to the default network handling.
                            return super.shouldInterceptRequest(view, url);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            if (EnvironmentConfig.getInstance().isDebug()) {
                                handler.proceed();
                            } else {
                                super.onReceivedSslError(view, handler, error);
                            }
                        }
                    });
                    // The asset base URL lets relative asset links resolve against the app's
                    // assets folder. The <base> tag inside the HTML points other relative URLs at
                    // the image server.
                    contentView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                }
            };
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(EXECUTOR);
            }
            else {
                asyncTask.execute();
            }
            isTemplateLoaded = true;
        }
    }

    /**
     * Reloads the whole page synchronously with the current templates, so the body is empty until
     * the page calls documentReady again.
     */
    public void resetHead() {
        contentView.loadDataWithBaseURL("file:///android_asset/", makeEmptyBodyHtml(), "text/html", "utf-8", null);
    }

    /**
     * Removes the parameter together with its value and the "&" that follows it, then drops a
     * trailing "&" or "?". For example, "a.png?_=9&x=1" becomes "a.png?x=1", and "a.png?_=9"
     * becomes "a.png?" and then "a.png". Empty or null input is returned unchanged.
     */
    public String removeParam(String url, String param) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        url = url.replaceAll(param + "=.*?(&|$)", "");
        if (url.endsWith("&") || url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Hook for subclasses. Here it returns the header unchanged.
     */
    protected String postProcessSnippet(String headerSnippet, String footerSnippet) {
        return headerSnippet;
    }

    /**
     * Builds the full page with an empty body. As a side effect it refreshes headerSnippet,
     * footerSnippet and snippetHashCode. The hash is taken before ".png" is rewritten to ".js", so
     * it matches what getInstance computes. Scripts load in a fixed order: jQuery, the web app
     * libraries, the optional window.isTest flag, then the manifest, vendor and question bundles,
     * and finally the template head.
     */
    public String makeEmptyBodyHtml() {

        headerSnippet = HtmlTemplateLogic.getInstance().getHeadTemplate();
        footerSnippet = HtmlTemplateLogic.getInstance().getPageTemplate();
        this.snippetHashCode = (headerSnippet + footerSnippet).hashCode();

        // Any host other than the one named here marks the page as a test page.
        boolean isTest = !"api.server.example".equals(ServerConfig.getEagleHost());

        StringBuilder htmlBuilder = new StringBuilder();

        // The template resources get a ".js" extension so that shouldInterceptRequest sees them as
        // scripts. It maps them back to ".png" for its checks.
        headerSnippet = headerSnippet.replace(".png", ".js");
        footerSnippet = footerSnippet.replace(".png", ".js");

        htmlBuilder.append("<html><head>")
                .append("<meta http-equiv=\"Access-Control-Allow-Origin\" content=\"text/html; charset=utf-8\"/>")
                .append("<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\"/>")
                .append("<link href=" + AssetUrls.getAssetUrl("AppendStyle.css") + " type=\"text/css\" rel=\"stylesheet\"/>")
                .append("<link href=" + AssetUrls.getAssetUrl("question-video.css") + " type=\"text/css\" rel=\"stylesheet\"/>")
                .append("<script type=\"text/javascript\" src=" + AssetUrls.getAssetUrl("jquery.js") + "></script>")
                .append("<script type=\"text/javascript\" src=" + AssetUrls.getAssetUrl("webAppLibs.js") + "></script>");
        if (isTest) {
            htmlBuilder.append("<script>window.isTest = true</script>");
        }
        htmlBuilder.append("<script type=\"text/javascript\" src=" + AssetUrls.getAssetUrl("question-video-manifest.js") + "></script>")
                .append("<script type=\"text/javascript\" src=" + AssetUrls.getAssetUrl("chunk-vendors.js") + "></script>")
                .append("<script type=\"text/javascript\" src=" + AssetUrls.getAssetUrl("question-video.js") + "></script>")
                .append(headerSnippet)
                .append("<base href=\"").append(ServerConfig.getHttpImageBaseUrl()).append("\"/>")
                .append("</head>")
                .append("<body class=\"box\" style=\"position: absolute; width: 100%\">")
                .append("</body>")
                .append("</html>");
        return htmlBuilder.toString();
    }

    /**
     * Appends the footer and end markup to the content and Base64-encodes it without line wraps,
     * so the text fits inside one single-quoted JavaScript string. Empty or null content sends an
     * empty string, which is how cache() clears a pooled view. The footer is the one saved by the
     * last makeEmptyBodyHtml. The call is posted to the UI thread because it is also reached from
     * the bridge thread in documentReady.
     */
    public void setHtmlBody(String content) {
        String encodedHtmlText = "";
        if (StringUtils.isNotEmpty(content)) {
            HtmlTemplateLogic.getInstance().getPageTemplate();
            String fullText = new StringBuilder(content)
                    .append(footerSnippet)
                    .append(AssetUrls.getBodyAppendHtml())
                    .append(AssetUrls.getBodyEndHtml())
                    .toString();
            encodedHtmlText = Base64Util.encodeToString(fullText.getBytes(), Base64.NO_WRAP).replace("\n", "");
        }
        final String encodedBody = encodedHtmlText;
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // destroy may have cleared the WebView between posting and running, so the null
                // check is repeated inside every posted task.
                if(contentView != null) {
                    contentView.loadUrl("javascript:setBody('" + encodedBody + "')");
                }
            }
        });
    }

    /**
     * Hands the page an encoded list of loaded image file names. The value is escaped because it
     * is placed inside a single-quoted literal in a javascript: URL.
     */
    public void setImages(final String images) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(contentView != null) {
                    contentView.loadUrl("javascript:setImages('" + escapeJsString(images) + "')");
                }
            }
        });
    }

    public void setFeedbackTextColor(final String color) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(contentView != null) {
                    callback("javascript:setFeedbackTextColor('" + escapeJsString(color) + "')");
                }
            }
        });
    }

    /**
     * Runs the page's seeAnswer() function, with no arguments.
     */
    public void showAnswerInFavorite() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(contentView != null) {
                    contentView.loadUrl("javascript:seeAnswer()");
                }
            }
        });
    }

    public void setFeedbackText(final String text) {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                if(contentView != null) {
                    callback("javascript:setFeedback('" + escapeJsString(text) + "')");
                }
            }
        });
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Uses evaluateJavascript from API 22 on, and loadUrl with the javascript: URL below that.
     */
    private void callback(String function) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            contentView.evaluateJavascript(function, null);
        }
        else {
            contentView.loadUrl(function);
        }
    }

    /**
     * Subclasses can override this to silence every broadcast from the view.
     */
    protected boolean isBroadcastEnable() {
        return true;
    }

    protected boolean isBatchLoadEnable() {
        return isBatchLoadEnable;
    }

    public void setBatchLoadEnable(boolean batchLoadEnable) {
        isBatchLoadEnable = batchLoadEnable;
    }

    /**
     * Cancels pending batch image loads for the current token, then destroys the WebView and
     * clears the reference. Every posted task checks for that cleared reference before it runs.
     */
    public void destroy() {
        ImageBatchLoader.getInstance().cancelLoad(questionToken);
        contentView.destroy();
        contentView = null;
    }

    /**
     * Clears the body and puts the view back in the shared pool. The loaded template stays, so the
     * next render only injects a new body.
     */
    public void cache() {
        setHtmlBody("");
        cache.offer(this);
    }

    protected void sendLocalBroadcast(String action) {
        sendLocalBroadcast(action, "");
    }

    /**
     * The message extra is added only when it is non-empty. Empty strings, such as the one sent by
     * the one-argument overload, are dropped.
     */
    protected void sendLocalBroadcast(String action, String msg) {
        if (isBroadcastEnable()) {
            Intent intent = new Intent(action);
            intent.putExtra("component_hash", parentHasCode);
            if (StringUtils.isNotEmpty(msg)) {
                intent.putExtra("msg", msg);
            }
            LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(intent);
        }
    }

    protected void sendLocalBroadcast(String action, Bundle args) {
        if (isBroadcastEnable()) {
            Intent intent = new Intent(action);
            intent.putExtra("component_hash", parentHasCode);
            if (args != null) {
                intent.putExtra("args", args);
            }
            LocalBroadcastManager.getInstance(LeoApplication.getInstance()).sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void scrollTo(int x, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("scrollOffset", x);
        bundle.putString("tag", tag);
        sendLocalBroadcast("eaglequestion.scroll.to", bundle);
    }

    @JavascriptInterface
    public void setOffsetTop(int x, String tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("scrollOffset", x);
        bundle.putString("tag", tag);
        sendLocalBroadcast("eaglequestion.set.offset.top", bundle);
    }

    @JavascriptInterface
    public void onQueryDetailPageLoadFinished() {
        sendLocalBroadcast("eaglequestion.detail.load.finish");
    }

    @JavascriptInterface
    public void onImageLoadError(String imagePath) {
        sendLocalBroadcast("eaglequestion.image.load.error", imagePath);
    }

    @JavascriptInterface
    public void onShowAnswerClicked() {
        sendLocalBroadcast("eaglequestion_on_show_answer_clicked");
    }

    @JavascriptInterface
    public void documentReady(String temp) {
        try {
            setHtmlBody(content);
        }
        catch (Throwable e) {
            FrogProxy.createFrogProxy()
                    .extra("errorCode", 0)
                    .extra("message", e.getMessage()
                            .replace(" ", "|")
                            .replace("\n", "|")
                            .replace("\r", ""))
                    .logEvent("setBodyFailed");
        }
    }

    @JavascriptInterface
    public void triggerBatchImageLoad(String temp) {
        Map<String, Object> args = CommonWebAppApi.decodeArguments(temp);

        doBatchImageLoad(args, true);      // 加载公式
        doBatchImageLoad(args, false);      // 加载图片

        sendPageLoadFinishBroadcast();
    }

    @JavascriptInterface
    public void resize(float height) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            final int pixels = (int) (getResources().getDisplayMetrics().density * height);
            if (contentView.getLayoutParams().height != pixels) {
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(contentView != null) {
                            contentView.getLayoutParams().height = pixels;
                            try {
                                requestLayout();
                            }
                            catch (Throwable e) {}
                        }
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void onFeedbackPressed() {
        sendLocalBroadcast("eaglequestion.detail.feedback.pressed");
    }

    @JavascriptInterface
    public void onSolarGuidePressed() {
        sendLocalBroadcast("eaglequestion_on_solar_guide_clicked");
    }

    @JavascriptInterface
    public void showImage(String temp) {
        Map<String, Object> args = CommonWebAppApi.decodeArguments(temp);
        sendLocalBroadcast("eaglequestion.detail.show.image", (String) CommonWebAppApi.getArgument(args, "url"));
    }

    protected void sendPageLoadFinishBroadcast() {
        sendLocalBroadcast("eaglepage.load.finished");
    }

    /**
     * 用于处理 图片优化相关项
     */
    protected void doBatchImageLoad(final Map<String, Object> args, final boolean isLatex) {
        // Takes the "formulaSrc" or "imgSrc" list from the page arguments and returns early if it
        // is empty. With batch loading on, ImageBatchLoader delivers file names through the
        // callback under the current question token. Otherwise the sources are passed to the page
        // unchanged. Any exception also falls back to passing the unchanged list, which may still
        // be null.
        List<String> list = null;
        try {
            list = (List<String>) CommonWebAppApi.getArgument(args, isLatex ? "formulaSrc" : "imgSrc");
            if (CollectionUtils.isEmpty(list)) {
                return ;
            }
            if (isBatchLoadEnable()) {
                ImageBatchLoader.getInstance().loadBatch(
                        questionToken,
                        list,
                        isLatex,
                        new ImageBatchLoader.BatchCallback() {
                            @Override
                            public void onLoaded(List<String> fileNames) {
                                setImages(fileNames);
                            }
                        }
                );
            }
            else {
                setImages(list);
            }
        } catch (Throwable e) {
            setImages(list);
        }
    }

    /**
     * Encodes the file names with ImageBatchLoader and passes them to the string overload. An
     * empty or null list sends nothing. Failures are logged as "setImagesFailed".
     */
    public void setImages(List<String> fileNames) {
        try {
            if(CollectionUtils.isEmpty(fileNames)) {
                return ;
            }
            setImages(ImageBatchLoader.getInstance().encodeList(fileNames));
        } catch (Throwable e) {
            FrogProxy.createFrogProxy()
                    .extra("errorCode", 0)
                    .extra("message", e.getMessage()
                            .replace(" ", "|")
                            .replace("\n", "|")
                            .replace("\r", ""))
                    .logEvent("setImagesFailed");
        }
    }

    private Statistics getStatistics() {
        return Statistics.getInstance();
    }

    public int getContentViewScrollX() {
        return contentView.getScrollX();
    }
}
