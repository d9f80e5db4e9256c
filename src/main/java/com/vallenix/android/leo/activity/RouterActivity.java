/*
 * Dispatches each start of the app to a destination: a launcher start takes a link stored earlier,
 * a view intent with the app's own scheme is split into a main link plus fallbacks, and any other
 * intent is routed by an integer "type" extra. onCreate picks the route and sets canJump,
 * fromSplash and backRouter. onResume reads those fields to let the first resume after a jump
 * pass, and on a later resume it opens backRouter, goes home, brings another task forward or just
 * finishes. The three flags survive recreation through onSaveInstanceState, and onCreate does no
 * routing when state is restored, so a link is not jumped to twice.
 */
package com.vallenix.android.leo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.vallenix.android.leo.ActivityStack;
import com.vallenix.android.leo.BringTaskFrontActivity;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.PendingUriStore;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.utils.Navigator;
import com.vallenix.android.leo.utils.UrlParams;
import com.vallenix.android.solar.common.base.GlobalConfig;
import com.vallenix.android.solar.common.util.CookieUtils;
import com.vallenix.android.solar.common.util.router.JumpUtils;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class RouterActivity extends LeoBaseActivity {
    /**
     * Stays true until the first onResume that follows a successful jump; that resume is let
     * through so the jump target stays on top.
     */
    private boolean firstResume = true;
    /**
     * Read once when the class loads. It is matched against the data scheme of view intents, used
     * as the required prefix of pending links, and written over the scheme of non-http fallback
     * links.
     */
    public static final String  scheme = GlobalConfig.INSTANCE.getJumpHelper().getTag();
    /**
     * Set when onCreate started a jump or opened the notification list; while false, the first
     * onResume already sends the user elsewhere or finishes.
     */
    private boolean canJump = false;
    private boolean fromSplash = false;
    private final String  fromSplashKey = "isFromSplash";
    private final String canJumpKey = "canJump";
    private final String firstResumeKey = "isFirstResume";
    /**
     * True only when onCreate got saved state, in which case it does no routing at all.
     */
    private boolean restored = false;
    /**
     * Decoded "backRouter" query value from the jumped-to links, recorded only while this activity
     * is the bottom of ActivityStack; jumpToBackRouter uses it once.
     */
    private String backRouter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_router;
    }

    @Override
    protected String getFrogPage() {
        return "RouterActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fromSplash = savedInstanceState.getBoolean(fromSplashKey, false);
            canJump = savedInstanceState.getBoolean(canJumpKey, false);
            // Defaults to true when the key is missing, which matches a fresh start.
            firstResume = savedInstanceState.getBoolean(firstResumeKey, true);
            restored = true;
        }
        if (! restored) {
            Intent intent = getIntent();
            if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.getCategories() != null
                    && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                // 从外部快捷方式 或 Launcher 点开App
                if (!isTaskRoot()) {
                    // A launcher start on a task that already holds other activities just
                    // finishes, so the existing task shows as it was.
                    finish();
                    return;
                }
                // Null comes back when nothing is stored or the stored link lacks the app scheme;
                // in that case, and for links that cannot be jumped to, the app shows onboarding
                // once and Home after that.
                String[] urls = takePendingUrls();
                if (!JumpUtils.canJump(urls)) {
                    if(!PrefStore.getInstance().isOnboardingShown()){
                        // The flag is written before onboarding starts, so the next launcher start
                        // goes straight to Home.
                        PrefStore.getInstance().setOnboardingShown(true);
                        startActivity(new Intent(this, OnboardingActivity.class));
                    }else{
                        startActivity(new Intent(this, HomeActivity.class));
                    }
                    finish();
                    return;
                }
                canJump = true;
                parseBackRouter(Arrays.asList(urls));
                JumpUtils.jump(this, urls);

            } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                    && scheme.equals(intent.getData().getScheme())) {
                // 通过本应用scheme的链接打开App
                String url = intent.getData().toString();
                // The array holds the incoming link first, then its compatibleUrls fallbacks.
                String[] urls = splitCompatibleUrls(url);
                canJump = JumpUtils.canJump(urls);
                if (canJump) {
                    parseBackRouter(Arrays.asList(urls));
                    JumpUtils.jump(this, urls);
                    // 延迟1秒后，若暂存的链接与本次链接相同则清除
                    LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String uri = PendingUriStore.get();
                                if (StringUtils.isNotBlank(uri)) {
                                    // Compared case-insensitively with the whole incoming link
                                    // string; a different stored link is kept for a later launcher
                                    // start. Any error here is swallowed on the worker thread.
                                    if (uri.equalsIgnoreCase(url)) {
                                        PendingUriStore.clear();
                                    }
                                }
                            } catch (Throwable throwable) {
                                // ignore
                            }
                        }
                    }, 1000);

                }
            } else {
                // A missing extra reads as 0 and falls to the default branch.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 1:
                        // Reuses the incoming intent with all its extras, only retargeted to the
                        // notification list.
                        intent.setClass(this, NotificationListActivity.class);
                        startActivity(intent);
                        canJump = true;
                        break;
                    case 4:
                        canJump = handleExtraUrl(intent, type);
                        break;
                    default:
                        // Other types jump only when the intent says it came from splash;
                        // otherwise canJump stays false and onResume ends this activity.
                        fromSplash = getIntent().getBooleanExtra(fromSplashKey, false);
                        if (fromSplash) {
                            canJump = handleExtraUrl(intent, type);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Scans every link that can be jumped to, and the last one with a non-blank backRouter wins.
     * For example, "?backRouter=%2Fb" yields "/b". A decode failure keeps the value found before
     * it, and nothing is recorded unless this activity is at the bottom of the stack.
     */
    private void parseBackRouter(List<String> urls) {
        backRouter = null;
        if (ActivityStack.INSTANCE.isBottom(this)) {
            for (String url : urls) {
                if (JumpUtils.canJump(url)) {
                    String value = Uri.parse(url).getQueryParameter("backRouter");
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            backRouter = URLDecoder.decode(value, "UTF-8");
                        } catch (Throwable t) {
                            // ignore
                        }
                    }
                }
            }
        }
    }

    public static String[] splitCompatibleUrls(String url) {
        try {
            Uri uri = Uri.parse(url);

            List<String> compoundRouters = uri.getQueryParameters("compatibleUrls");
            List<String> urls = new LinkedList<>();
            for (String uriStr : compoundRouters) {
                Uri compatibleUri = Uri.parse(uriStr);

                // 非http的链接，把scheme统一成本应用的scheme
                if (StringUtils.isNotBlank(compatibleUri.getScheme()) && !CookieUtils.isHttpScheme(compatibleUri.getScheme())) {
                    // replaceFirst matches the parsed scheme at the start of the string and puts
                    // the app scheme in its place.
                    String router = uriStr.replaceFirst(compatibleUri.getScheme(), scheme);
                    urls.add(router);
                } else {
                    urls.add(uriStr);
                }
            }
            // The original link goes to index 0, so it comes ahead of its fallbacks.
            urls.add(0, uri.toString());
            return urls.toArray(new String[urls.size()]);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The store is cleared only when the stored link starts with the app scheme. A blank value or
     * a link with another prefix gives null, and the other link is left in place. Exceptions also
     * give null.
     */
    public static String[] takePendingUrls() {
        try {
            String url = PendingUriStore.get();
            if (StringUtils.isBlank(url)) {
                return null;
            }
            if (url.startsWith(scheme)) {
                PendingUriStore.clear();
                return splitCompatibleUrls(url);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns true only when the "uri" string array is non-empty and JumpUtils accepts it. For
     * type 4, each link gets a kf parameter built from the "plain_notification" id, so id 42 gives
     * "linkPush-42", and a click is logged when that id is non-zero.
     */
    private boolean handleExtraUrl(Intent intent, int type) {
        boolean ret = false;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String[] uris = extras.getStringArray("uri");
                ret = !CollectionUtils.isEmpty(uris) && JumpUtils.canJump(uris);
                if (ret) {
                    if (type == 4) {
                        int pushId = intent.getIntExtra("plain_notification", 0);
                        if (pushId != 0) {
                            logger.extra("pushId", pushId)
                                    .logClick("linkPush", "open");
                        }
                        // Locale.ROOT keeps the formatted id in ASCII digits whatever the device
                        // locale.
                        List<String> appendedKfUrls = UrlParams.appendKfParam(Arrays.asList(uris), String.format(Locale.ROOT, "linkPush-%d", extras.getInt("plain_notification")));
                        parseBackRouter(appendedKfUrls);
                        JumpUtils.jump(getActivity(), appendedKfUrls);
                    } else {
                        parseBackRouter(Arrays.asList(uris));
                        JumpUtils.jump(getActivity(), uris);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after a jump returns early so this activity stays under the target.
        // When the user comes back to it, the checks below run.
        if (canJump && firstResume) {
            firstResume = false;
            return;
        }
        // At the bottom of the task, the stored backRouter is tried first. Only if that jump fails
        // does Home open with NEW_TASK|CLEAR_TOP, and this activity finishes; after a successful
        // back jump it is left in place.
        if (isTaskRoot() || ActivityStack.INSTANCE.isBottom(this)) {
            if (!jumpToBackRouter()) {
                Intent home = new Intent(getActivity(), HomeActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        } else if (ActivityStack.INSTANCE.hasOtherTask(this)) {
            // When another task exists, it is brought to the front and this activity ends.
            startActivity(new Intent(this, BringTaskFrontActivity.class));
            finish();
        } else if (fromSplash) {
            // A splash start with nothing left to show goes to Home.
            Navigator.INSTANCE.startHomeActivity(getActivity());
            finish();
        } else {
            // Otherwise just finish and reveal whatever is beneath.
            finish();
        }
    }

    /**
     * The field is cleared before the jump, so the same back link is never used twice; the jump's
     * boolean result decides whether onResume falls back to Home.
     */
    private boolean jumpToBackRouter() {
        String backRouter = this.backRouter;
        this.backRouter = null;
        return JumpUtils.jump(this, backRouter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are the ones onCreate reads back, and their presence marks the activity
        // as restored.
        outState.putBoolean(fromSplashKey, fromSplash);
        outState.putBoolean(canJumpKey, canJump);
        outState.putBoolean(firstResumeKey, firstResume);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // no transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // no transition animation
        overridePendingTransition(0, 0);
    }
}
