/*
 * Drives the "me" page: it shows the logged-in avatar and nickname or a login prompt, a gift cell,
 * red dots, and buttons that either go to the presenter or open routes, sharing and social pages.
 * The page refreshes the user and gift cell from both onResume and onVisible. A recommend click
 * sets a flag that makes the next of these refreshes call onShareSuccess once. EventBus
 * subscriptions exist only between onViewCreated and onDestroyView and update the dots, gift cell
 * and user. The level test runs only through requireLogin: the presenter loads the quiz,
 * showQuizDetail starts it for a result, and RESULT_OK asks the home screen to switch to the
 * Exercise tab.
 */
package com.vallenix.android.leo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.dot.DotGraph;
import com.vallenix.android.leo.datasource.GiftStore;
import com.vallenix.android.leo.datasource.ModelDataSource;
import com.vallenix.android.leo.event.ExitEvent;
import com.vallenix.android.leo.event.UserInfoEvent;
import com.vallenix.android.leo.event.TabSwitchRequest;
import com.vallenix.android.leo.constant.HomeTabPage;
import com.vallenix.android.leo.data.GiftVO;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.model.PlaceholderModel;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.presenter.QuizResultContract;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;
import com.vallenix.android.leo.ui.LeoSectionItemCell;
import com.vallenix.android.leo.ui.dot.DotClearEvent;
import com.vallenix.android.leo.ui.dot.DotResetEvent;
import com.vallenix.android.leo.ui.dot.MePageDotEvent;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.ShareUtils;
import com.vallenix.android.leo.utils.SocialLinks;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends com.vallenix.android.leo.mvp.MVPBaseFragment<com.vallenix.android.leo.presenter.QuizResultContract.View, com.vallenix.android.leo.presenter.QuizResultContract.Model, com.vallenix.android.leo.presenter.QuizResultPresenter> implements com.vallenix.android.leo.presenter.QuizResultContract.View {
    /**
     * Hidden when no valid gift exists; onVisible also uses this field being null to tell that
     * views are not bound yet.
     */
    @BindView(R.id.cell_gift)
    LeoSectionItemCell giftCell;

    @BindView(R.id.cell_setting)
    LeoSectionItemCell settingsCell;

    @BindView(R.id.image_red_dot)
    ImageView redDotImage;

    @BindView(R.id.container_avatar)
    View avatarContainer;

    @BindView(R.id.container_login)
    View loginContainer;

    @BindView(R.id.image_avatar)
    ImageView avatarImage;

    @BindView(R.id.image_about_user)
    ImageView aboutImage;

    @BindView(R.id.text_nick_name)
    TextView nickText;

    /**
     * Each call builds a new PlaceholderModel through createModel, so callers do not share a model
     * instance.
     */
    @Override
    public QuizResultContract.Model getModel() {
        return createModel();
    }

    public QuizResultContract.Model createModel() {
        return new PlaceholderModel();
    }

    /**
     * Set by a recommend click; the next onResume or onVisible with views bound calls
     * onShareSuccess and clears it, so one share is reported once.
     */
    private boolean needReloadOnResume = false;
    /**
     * Request code used by showQuizDetail; onActivityResult handles only this code itself and
     * passes any other code to the superclass.
     */
    private int quizRequestCode = 1000;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the caller attaches the returned view; the status bar
        // is made transparent and then styled against this layout.
        View layout = inflater.inflate(getLayoutId(), container, false);
        DeviceUtils.makeWindowStatusBarTransparent(getFbActivity().getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), layout, true);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with unregister in onDestroyView, so the subscribers below, which touch view
        // fields, get events only while the view exists.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/event/MeDisplay");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The avatar dot state is read once here; later changes arrive through MePageDotEvent.
        boolean showDot = DotGraph.INSTANCE.findByKey("leo-me_page_avatar_dot").isReady();
        redDotImage.setVisibility(showDot ? View.VISIBLE : View.GONE);
        // Waits for the first layout pass, then removes itself so the margin is set only once.
        // With a 48 px status bar the top margin becomes 24 px.
        avatarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                avatarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Context context = getContext();
                // The callback can fire after the fragment has lost its context, and then the
                // margin is left as it is.
                if (context == null) {
                    return;
                }
                // Assumes the avatar container's parent gives it margin layout params; other
                // params would make this cast throw.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) avatarContainer.getLayoutParams();
                layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context) / 2;
                avatarContainer.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Adds this fragment as a callback for the two dialog broadcasts on top of the base
        // configuration.
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("DIALOG_CANCELED", this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.refreshUser();
        refreshGiftCell();
        // The flag is checked after the refreshes and cleared at once, so returning from the share
        // sheet reports success a single time.
        if (needReloadOnResume) {
            mPresenter.onShareSuccess();
            needReloadOnResume = false;
        }
    }

    private void refreshGiftCell() {
        GiftVO gift = GiftStore.INSTANCE.getGift();
        // A missing or invalid gift hides the cell; otherwise the gift's description is shown as
        // the cell's hint text.
        if (gift == null || !gift.isValid()) {
            giftCell.setVisibility(View.GONE);
        } else {
            giftCell.setVisibility(View.VISIBLE);
            giftCell.getHintView().setText(gift.getDesc());
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // A pager that opens on this page makes it visible before its views exist; onResume then
        // does the same refresh.
        if (giftCell == null) {
            return;
        }
        refreshGiftCell();
        mPresenter.refreshUser();
        if (needReloadOnResume) {
            mPresenter.onShareSuccess();
            needReloadOnResume = false;
        }
    }

    @OnClick(R.id.container_avatar)
    public void onAvatarContainerClick() {
        mPresenter.goToLogin();
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/ProfileClick");
    }

    @OnClick(R.id.image_avatar)
    public void onAvatarClick() {
        mPresenter.goToLogin();
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/ProfileClick");
    }

    @OnClick(R.id.text_nick_name)
    public void onNickNameClick() {
        mPresenter.goToLogin();
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/ProfileClick");
    }

    @OnClick(R.id.container_login)
    public void onBtnLoginClick() {
        this.logger.logClick(getPageName(), "loginButton");
        mPresenter.loginThenRefresh();
    }

    @OnClick(R.id.cell_recommend)
    public void onRecommendClick() {
        // The flag is set before the share sheet opens, so the onResume that follows the user's
        // return sees it.
        needReloadOnResume = true;
        ShareUtils.share(getContext(), ResourceUtils.getString(R.string.share_content));
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/RecommendToFriendsClick");
    }

    @OnClick(R.id.cell_rate)
    public void onRateClick() {
        mPresenter.showLoginTip();
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/RateClick");
    }

    @OnClick(R.id.cell_gift)
    public void onGiftClick() {
        // The gift is read again at click time, so a gift that became invalid after the cell was
        // drawn is ignored.
        GiftVO gift = GiftStore.INSTANCE.getGift();
        if (gift == null || !gift.isValid()) {
            return;
        }
        this.logger.extra("welfareid", gift.getId()).logClick(getPageName(), "welfareButton");
        mPresenter.redeemGift(gift);
    }

    @OnClick(R.id.cell_setting)
    public void onSettingsCellClick() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/settings").navigation(getActivity());
    }

    @OnClick(R.id.btn_level_test)
    public void onLevelTestBtnClick() {
        // The level test starts only after the login flow's listener fires; startLevelTest returns
        // Unit to match the Kotlin function type.
        requireLogin(this::startLevelTest);
    }

    private Unit startLevelTest() {
        mPresenter.loadQuizDetail();
        return Unit.INSTANCE;
    }

    @OnClick(R.id.btn_wrong_list)
    public void onWrongBookListBtnClick() {
        // Same login gate as the level test, and the wrong book route gets this page's name as its
        // "from" value.
        requireLogin(this::openWrongBookList);
    }

    private Unit openWrongBookList() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/wrongBook").withString("from", getPageName()).navigation(getContext());
        return Unit.INSTANCE;
    }

    @OnClick(R.id.cell_about_us)
    public void onAboutUsCellClick() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/eagle/about").navigation(getActivity());
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/AboutUsClick");
    }

    @OnClick(R.id.facebook)
    public void onFacebookClick() {
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/FacebookClick");
        SocialLinks.openFacebookPage(getActivity());
    }

    @OnClick(R.id.youtube)
    public void onYoutubeClick() {
        com.vallenix.android.leo.frog.FrogLogBuilder.newInstance().logUrl("/click/Me/YouTubeClick");
        SocialLinks.openYoutubeChannel(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoEvent(UserInfoEvent event) {
        mPresenter.refreshUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftInfoUpdateEvent(ExitEvent event) {
        refreshGiftCell();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarDotChanged(MePageDotEvent event) {
        // The event's enabled flag alone decides whether the avatar red dot shows.
        redDotImage.setVisibility(event.getEnabled() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAboutDotChanged(DotClearEvent event) {
        // A DotClearEvent toggles the new-dot on the settings cell.
        settingsCell.renderNewDot(event.getEnabled());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftDotChanged(DotResetEvent event) {
        // A DotResetEvent toggles the new-dot on the gift cell.
        giftCell.renderNewDot(event.getEnabled());
    }

    @Override
    public void showUser(UserVO user) {
        // The avatar view replaces the login prompt even for a null user; a null user only resets
        // the avatar to the default image.
        setViewsVisibility(View.GONE, loginContainer);
        setViewsVisibility(View.VISIBLE, avatarContainer);
        if (user != null) {
            UserHelper.getInstance().loadAvatar(this, this.avatarImage, R.mipmap.icon_me_avatar_default);
            String nickName = UserHelper.getInstance().getRealName();
            // An empty real name falls back to the "not filled" string, which is then passed as
            // the default to getNickNameOrDefault.
            if (!StringUtils.isNotEmpty(nickName)) {
                nickName = ResourceUtils.getString(R.string.not_fill_nick_name);
            }
            this.nickText.setText(UserHelper.getInstance().getNickNameOrDefault(nickName));
        } else {
            this.avatarImage.setImageResource(R.mipmap.icon_me_avatar_default);
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog(LoadingDialogFragment.class);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog(LoadingDialogFragment.class);
    }

    @Override
    public void showQuizDetail(QuizDetailVO quizDetail) {
        Intent intent = new Intent(getActivity(), QuizDetailActivity.class);
        // The quiz detail is stored in ModelDataSource, and only the value returned by put travels
        // in the intent under "uri".
        intent.putExtra("uri", ModelDataSource.INSTANCE.put(quizDetail));
        startActivityForResult(intent, quizRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == quizRequestCode) {
            // Only RESULT_OK posts the tab switch request; a cancelled or other result for this
            // code is dropped without reaching super.
            if (resultCode == Activity.RESULT_OK) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new TabSwitchRequest(HomeTabPage.Exercise.getPageName()));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void showLoggedOut() {
        setViewsVisibility(View.VISIBLE, loginContainer);
        setViewsVisibility(View.GONE, avatarContainer);
        avatarImage.setImageResource(R.mipmap.icon_me_avatar_default);
    }

    private void setViewsVisibility(int visibility, View... views) {
        // Only the three visibility constants reach the loop; any other value falls out of the
        // switch and leaves the views unchanged.
        switch (visibility) {
            case View.VISIBLE:
            case View.GONE:
            case View.INVISIBLE:
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(visibility);
                }
        }
    }

    private void requireLogin(Function0<Unit> action) {
        FragmentActivity activity = getActivity();
        // Without an attached activity the action is dropped silently and no login flow is shown.
        if (activity == null)
            return;
        LoginManager.INSTANCE.newBuilder(activity)
                .setLoginListener((ctx) -> runWithContext(action, ctx))
        .putArg("origin", "me")
                .show();
    }

    /**
     * The context supplied by the login listener is ignored; only the action is run.
     */
    private static void runWithContext(Function0<Unit> action, Context ctx) {
        action.invoke();
    }

    private int getLayoutId() {
        return R.layout.fragment_user_center;
    }

    /**
     * Used as the page name in click logs and as the "from" value passed to the wrong book route.
     */
    public String getPageName() {
        return "mePage";
    }
}
