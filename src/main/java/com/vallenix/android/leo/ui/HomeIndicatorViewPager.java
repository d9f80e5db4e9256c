/*
 * Hosts the home screen's tab bar and a view pager whose swiping is off, so pages change only
 * through tab clicks or toTargetFragment. init inflates the layout and injects the @ViewId views,
 * then initView checks Exercise and gives every HomeTabPage value a click listener. A click
 * records currentTab, logs it and broadcasts "eagletab.clicked". For an unchecked tab it may then
 * switch, which refreshes the adapter, moves the check mark and the pager, and broadcasts
 * "eagletab.changed". setViewPagerAdapter must be called before any switch, because switchTab uses
 * the adapter without a null check.
 */
package com.vallenix.android.leo.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.dot.event.LeoAbtestDotWithErrorEvent;
import com.vallenix.android.leo.adapter.LeoFragmentPagerAdapter;
import com.vallenix.android.leo.constant.HomeTabPage;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.frog.FrogProxy;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.solar.common.frog.IFrogLogger;
import com.vallenix.android.solarcommon.annotation.ViewId;
import com.vallenix.android.solarcommon.annotation.ViewInjector;
import com.vallenix.android.solarcommon.ui.FbViewPager;
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

public class HomeIndicatorViewPager extends FbRelativeLayout {
    @ViewId(resId = R.id.home_view_pager)
    private FbViewPager viewPager;

    @ViewId(resId = R.id.my_new_tip)
    private ImageView myNewTip;

    @ViewId(resId = R.id.discovery_new_tip)
    private ImageView discoveryNewTip;

    /**
     * Tab shown as checked. It is null before the first setCheckedTab, and it lags behind
     * currentTab while a delayed login switch is pending.
     */
    private HomeTabPage mCheckedTab;

    private LeoFragmentPagerAdapter adapter = null;

    private HomeTabPage currentTab = HomeTabPage.Exercise;

    private IFrogLogger logger;

    /**
     * Number of tabs. Used as the offscreen limit, it keeps every page alive.
     */
    private final int HOME_TAB_COUNT = HomeTabPage.values().length;

    public HomeIndicatorViewPager(Context context) {
        super(context);
    }

    public HomeIndicatorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeIndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_home_indicator_viewpager, this, true);
        ViewInjector.injectViews(this, this);
        initView();
    }

    private void initView() {
        logger = FrogProxy.createFrogProxy();
        setCheckedTab(HomeTabPage.Exercise);
        viewPager.setPagingEnabled(false);
        initTabs();
    }

    private void initTabs() {
        for (int i = 0; i < HomeTabPage.values().length; i++) {
            HomeTabPage page = HomeTabPage.values()[i];
            CheckableRelativeLayout tabView = page.getTabView(this);
            // Runs on every click, even on the already checked tab, so the click log and the
            // "eagletab.clicked" broadcast fire even when nothing switches.
            tabView.setOnClickListener(v -> {
                setCurrentTab(page);
                // Only an unchecked tab switches. Check switches at once, while Exercise and Me
                // switch at once only with an avatar id and otherwise after login. Values not
                // listed do nothing more.
                if (!tabView.isChecked()) {
                    switch (page) {
                        case Check: {
                            switchTab(page);
                            break;
                        }
                        case Exercise: {
                            // The red dot is hidden and stored in PrefStore before the avatar
                            // check, so it stays dismissed even if login is shown next.
                            renderExerciseRedDot(GONE);
                            PrefStore.getInstance().setExerciseTabDot(true);
                            LeoAbtestDotWithErrorEvent.create("leo-exercise_tab_dot").log();
                            if (!UserHelper.getInstance().hasAvatarId()) {
                                loginAndSwitchTabWithDelay("quizTabClick", page);
                                break;
                            }
                            switchTab(page);
                            break;
                        }
                        case Me: {
                            if (!UserHelper.getInstance().hasAvatarId()) {
                                loginAndSwitchTabWithDelay("mePage", page);
                                break;
                            }
                            switchTab(page);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows login tagged with origin and switches 500 ms later whatever the login outcome. With no
     * adapter set, the switch is skipped.
     */
    private void loginAndSwitchTabWithDelay(String origin, HomeTabPage toSwitchPage) {
        LoginManager.INSTANCE.newBuilder(getContext())
                .putArg("origin", origin)
                .show();
        postDelayed(() -> {
            if (adapter != null && viewPager != null) {
                switchTab(toSwitchPage);
            }
        }, 500);
    }

    /**
     * The adapter is refreshed and the check mark moved, then the pager jumps without animation to
     * currentTab's index, which setCurrentTab set earlier. A null adapter throws here.
     */
    private void switchTab(HomeTabPage toSwitchTab) {
        adapter.refreshPageCount();
        setCheckedTab(toSwitchTab);
        viewPager.setCurrentItem(getCurrentTabIndex(), false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("eagletab.changed"));
    }

    private void setCurrentTab(HomeTabPage toSwitchPage) {
        // Exercise keeps the limit of 1 from setViewPagerAdapter. Any other tab raises it to all
        // tabs, and only a new adapter lowers it again.
        if (toSwitchPage != HomeTabPage.Exercise) {
            viewPager.setOffscreenPageLimit(HOME_TAB_COUNT);
        }
        // 切换tab时，记录点击日志
        logger.logClick(getFrogPage(), toSwitchPage.getFrog());
        currentTab = toSwitchPage;
        sendTabClickBroadcast(toSwitchPage);
    }

    private void sendTabClickBroadcast(HomeTabPage toSwitchPage) {
        Intent intent = new Intent("eagletab.clicked");
        intent.putExtra("name", toSwitchPage.getPageName());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Resets to Exercise and shows that page, keeping only neighbouring pages until another tab is
     * opened.
     */
    public void setViewPagerAdapter(LeoFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentTab = HomeTabPage.Exercise;
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getCurrentTabIndex());
        viewPager.setOffscreenPageLimit(1);
    }

    public String getCurrentTabName() {
        return currentTab.getPageName();
    }

    public void renderMyNewTip(int display) {
        myNewTip.setVisibility(display);
    }

    public void renderExerciseRedDot(int display) {
        discoveryNewTip.setVisibility(display);
    }

    /**
     * Jumps to the page named targetPageName, ignoring null, empty or unknown names. Unlike a
     * click, nothing is logged, broadcast or refreshed.
     */
    public void toTargetFragment(String targetPageName) {
        if (!StringUtils.isNotEmpty(targetPageName)) return;
        HomeTabPage targetPage = HomeTabPage.Companion.findByPageName(targetPageName);
        if (targetPage != null) {
            currentTab = targetPage;
            if (!HomeTabPage.Exercise.getPageName().equals(targetPageName)) {
                viewPager.setOffscreenPageLimit(HOME_TAB_COUNT);
            }
            HomeTabPage checkTab = targetPage;
            setCheckedTab(checkTab);
            viewPager.setCurrentItem(getCurrentTabIndex(), false);
        }
    }

    private int getCurrentTabIndex() {
        return HomeTabPage.Companion.indexOf(currentTab);
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public boolean isThemeEnable() {
        return true;
    }

    /**
     * The new tab is checked before the old one is unchecked. Passing the already checked tab
     * returns at once, and the first call has nothing to uncheck.
     */
    public void setCheckedTab(HomeTabPage homeTabPage) {
        if (homeTabPage == mCheckedTab) {
            return;
        }
        homeTabPage.setChecked(this);
        if (mCheckedTab != null) {
            // to uncheck
            mCheckedTab.setUnchecked(this);
        }
        mCheckedTab = homeTabPage;
    }

    private String getFrogPage() {
        return "tab";
    }
}
