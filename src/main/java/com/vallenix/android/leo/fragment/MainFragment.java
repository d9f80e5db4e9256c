/*
 * Drives the home screen. It binds the avatar, the camera button with its ripple, the banner area,
 * the supported-types link and a guide animation, and it forwards most taps to a MePresenter while
 * logging each one. Each resume or visibility change runs refreshData, which posts a task that
 * reloads the avatar, may show a banner dialog and toggles the guide animation. A banner dialog
 * starts from prefs data, prefetches its image to disk through Fresco, and is shown only after the
 * same conditions are checked again. EventBus registration in onViewCreated is paired with
 * unregistration in onDestroyView, where the endless ripple animator is also cancelled.
 */
package com.vallenix.android.leo.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.EnvironmentConfig;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.ConfigTestEnvironmentActivity;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.Banner;
import com.vallenix.android.leo.event.UserInfoUpdateEvent;
import com.vallenix.android.leo.fragment.dialog.BannerDialog;
import com.vallenix.android.leo.fragment.dialog.LoginTipAlertDialog;
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.model.UserModel;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.MVPBaseFragment;
import com.vallenix.android.leo.presenter.MePresenter;
import com.vallenix.android.leo.presenter.UserInfoContract;
import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.ToCameraRippleView;
import com.vallenix.android.leo.ui.firework.FireworkBannerView;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.ShareUtils;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends MVPBaseFragment<UserInfoContract.View, UserInfoContract.Model, MePresenter> implements UserInfoContract.View {
    @BindView(R.id.image_avatar)
    ImageView avatarImage;

    @BindView(R.id.container_banner)
    LinearLayout bannerContainer;
    @BindView(R.id.banner_view)
    FireworkBannerView bannerView;

    @BindView(R.id.to_camera_ripple)
    ToCameraRippleView toCameraRipple;
    @BindView(R.id.to_camera)
    ImageView cameraImage;
    @BindView(R.id.supported_types)
    TextView supportedTypesView;

    @BindView(R.id.image_query_tip)
    MyLottieView imageQueryTip;

    /**
     * Read by the posted refresh task, which resets it to false after showing the login tip or the
     * share result, so that step runs once per setting.
     */
    private boolean pendingLoginTip = false;
    /**
     * Set once the camera margin has been applied, so later onVisible calls do not recompute it;
     * it stays false if layout gave no usable ripple position.
     */
    private boolean cameraOffsetApplied = false;
    /**
     * Kept so onDestroyView can cancel the infinite animation.
     */
    private ValueAnimator rippleAnimator;

    @Override
    public UserInfoContract.Model getModel() {
        // Returns a new UserModel on every call.
        return createModel();
    }

    public  UserInfoContract.Model createModel() {
        return new UserModel();
    }

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(getLayoutId(), container, false);
        // The status bar style is applied here for first display and applied again in onVisible
        // each time the page becomes visible.
        DeviceUtils.applyStatusBarStyle(getActivity(), content, true);
        return content;
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
        // The ripple starts as soon as views exist, while the camera offset waits for a layout
        // pass.
        initRippleAnimation();
        applyCameraLayoutOffset();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setFlags replaces all of the paint's flags, so anti-aliasing is listed next to the
        // underline to keep it.
        supportedTypesView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Registering here and unregistering in onDestroyView ties onUserInfoUpdate to the view's
        // lifetime; registering the same subscriber twice without unregistering makes EventBus
        // throw.
        EventBus.getDefault().register(this);
        FrogLogBuilder.newInstance().logUrl("/event/HomepageDisplay");
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (rippleAnimator != null) {
            // The animator repeats without end, so without this cancel it would keep pushing
            // phases into a destroyed view.
            rippleAnimator.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        // Adds the dialog-click and banner-update actions to the base broadcast config so that
        // onBroadcast receives them.
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("eagleupdate.banner", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickedIntent clickedIntent = new DialogButtonClickedIntent(intent);
            // Only a button click on the login tip dialog opens the login flow; clicks from other
            // dialogs are ignored here.
            if(clickedIntent.isDialogFor(getFbActivity(), LoginTipAlertDialog.class)) {
                LoginManager.INSTANCE.newBuilder(getFbActivity()).show();
            }
        } else if ("eagleupdate.banner".equals(intent.getAction())) {
            // A banner update broadcast runs the same checks that refreshData uses.
            showBannerDialogIfNeeded();
        }
    }

    @OnClick(R.id.image_avatar)
    void onAvatarClick() {
        mPresenter.onLoginClick();
        // The LoginStatus extra is "1" when the user has an avatar id and "0" otherwise, and it is
        // logged after the presenter handles the tap.
        FrogLogBuilder.newInstance()
                .addExtra("LoginStatus", UserHelper.getInstance().hasAvatarId() ? "1" : "0")
                .logUrl("/click/Homepage/IconClick");
    }

    @OnClick(R.id.to_camera)
    void onCameraClick() {
        mPresenter.onCameraClick();
        FrogLogBuilder.newInstance().logUrl("/click/Homepage/PhotoCheckClick");
    }

    @OnLongClick(R.id.to_camera)
    boolean onCameraLongClick() {
        // In the test environment a long press opens the environment settings and returns true to
        // consume the press; elsewhere it returns false, so the press is not consumed.
        if(EnvironmentConfig.getInstance().isTestEnvironment()) {
            Intent intent = new Intent(getContext(), ConfigTestEnvironmentActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    @OnClick(R.id.supported_types)
    void onSupportedTypes() {
        // This ShareUtils comes from a different package and shares a title string plus the math
        // URL, unlike the imported ShareUtils used for the recommend link.
        com.vallenix.android.solar.common.util.ShareUtils.share(getActivity(), ResourceUtils.getString(R.string.supported_question_type), ServerConfig.getMathUrl());
        FrogLogBuilder.newInstance().logUrl("/click/Homepage/SupportedQuestionTypesClick");
    }

    @OnClick(R.id.text_recommend)
    void onRecommendClick() {
        ShareUtils.share(getContext(), ResourceUtils.getString(R.string.share_content));
        FrogLogBuilder.newInstance().logUrl("/click/Homepage/RecommendToFriendsClick");
    }

    @OnClick(R.id.text_history)
    void onHistoryClick() {
        mPresenter.onHistoryClick();
        FrogLogBuilder.newInstance().logUrl("/click/Homepage/HistoryClick");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdate(UserInfoUpdateEvent event) {
        // Any user info change reloads the avatar on the main thread.
        mPresenter.loadAvatar();
    }

    private void initRippleAnimation() {
        // The phase runs from 0.9 to 1.8 over 2500 ms and restarts from 0.9 each cycle after an
        // initial 900 ms delay; halfway through a cycle, for example, the ripple gets 1.35.
        ValueAnimator animator = ValueAnimator.ofFloat(0.9f, 1.8f);
        rippleAnimator = animator;
        animator.setDuration(2500);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (float) animation.getAnimatedValue();
                toCameraRipple.setPhase(phase);
            }
        });
        animator.start();
    }

    @Override
    public void showAvatar(String avatarId) {
        // Falls back to the default home avatar image when no avatar is loaded.
        UserHelper.getInstance().loadImage(this, avatarImage, avatarId,
                R.mipmap.icon_home_avatar_default);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onVisible both refresh, resume the banner and log an entry; resumeBanner
        // and logHomepageEnter check isVisible, so a hidden fragment that resumes neither restarts
        // the banner nor logs.
        refreshData();
        resumeBanner();
        logHomepageEnter();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        DeviceUtils.applyStatusBarStyle(getActivity(), getView(), true);
        refreshData();
        // Tries the camera offset again in case the first layout pass gave no usable ripple
        // position.
        applyCameraLayoutOffset();
        resumeBanner();
        logHomepageEnter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing ignores isVisible, so the banner stops whenever the activity pauses or the page
        // is hidden.
        pauseBanner();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        pauseBanner();
    }

    private void resumeBanner() {
        if (isVisible && bannerView != null) {
            bannerView.onResume();
        }
    }

    private void pauseBanner() {
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    private void logHomepageEnter() {
        if (isVisible && logger != null) {
            logger.extra("login", UserHelper.getInstance().hasAvatarId() ? 1 : 0)
                    .logEvent("homepage", "enter");
        }
    }

    private void refreshData() {
        // When there is no view, nothing is posted.
        if (getView() == null) {
            return;
        }
        // Posting defers the work to the view's message queue until after the current callback
        // returns; the view and presenter are checked again because the fragment may lose its view
        // before the task runs.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || mPresenter == null) {
                    return;
                }

                mPresenter.loadAvatar();
                if (pendingLoginTip) {
                    // The model decides between the login tip dialog and the share result.
                    if (mModel.shouldShowLoginTip()) {
                        mContextDelegate.showDialog(LoginTipAlertDialog.class);
                    }else {
                        mPresenter.showShareResult();
                    }
                    pendingLoginTip = false;
                }

                showBannerDialogIfNeeded();

                updateImageQueryTip();
            }
        });
    }

    // Moves the camera button so that its center lines up with the ripple's center.
    private void applyCameraLayoutOffset() {
        // Skips the work when the offset is already applied or the views are not bound.
        if (cameraOffsetApplied || cameraImage == null) {
            return;
        }
        // Positions are read in a global layout callback because getLocationOnScreen and getHeight
        // give real values only after layout has run.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                int[] offsetLocation = new int[2];
                int[] rippleLocation = new int[2];
                cameraImage.getLocationOnScreen(location);
                bannerContainer.getLocationOnScreen(offsetLocation);
                toCameraRipple.getLocationOnScreen(rippleLocation);
                int rippleCenterY = rippleLocation[1] + toCameraRipple.getHeight() / 2;
                // A ripple center at or above the top of the screen means layout has not placed
                // it, so the listener is dropped without setting cameraOffsetApplied, which lets
                // onVisible try again.
                if (rippleCenterY <= 0) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                // The margin is measured from the bottom edge of bannerContainer: with a ripple at
                // screen y 600 and height 400 (center 800), a camera 120 high, and a banner
                // container at y 80 with height 200, topMargin is 800 - 60 - 80 - 200 = 460.
                int topMargin = rippleCenterY - cameraImage.getHeight() / 2 - offsetLocation[1] - bannerContainer.getHeight();
                // The cast requires cameraImage to have a RelativeLayout parent.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraImage.getLayoutParams();
                lp.setMargins(0, topMargin, 0, 0);
                cameraImage.setLayoutParams(lp);
                cameraOffsetApplied = true;
                // Removing the listener makes the adjustment run once per registration and not on
                // every later layout.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void updateImageQueryTip() {
        // Visibility follows the home query tip flag stored in prefs.
        int visibility = isImageQueryTipEnabled() ? View.VISIBLE : View.GONE;
        setImageQueryTipVisibility(visibility);
    }

    private void showBannerDialogIfNeeded() {
        Banner bannerInfo = getPrefStore().getBanner();
        if (shouldShowBanner(bannerInfo)) {
            loadBannerImage(bannerInfo);
        }
    }

    private boolean isImageQueryTipEnabled() {
        return getPrefStore().isHomeQueryTipShow();
    }

    private void setImageQueryTipVisibility(int visibility) {
        // Acting only on a change keeps repeated refreshes from restarting the animation or
        // logging the display event again.
        if (imageQueryTip.getVisibility() != visibility) {
            imageQueryTip.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                logger.logEvent("checkGuidancePage", "display");

                // The image folder is set before the animation file so that images the animation
                // refers to can be resolved.
                imageQueryTip.setImageAssetsFolder("lottie/guide_finger/images");
                imageQueryTip.setAnimation("lottie/guide_finger/finger.json");
                imageQueryTip.setRepeatCount(ValueAnimator.INFINITE);
                imageQueryTip.playAnimation();
            }else {
                imageQueryTip.cancelAnimation();
            }
        }
    }

    private boolean shouldShowBanner(Banner bannerInfo) {
        // A banner is shown only while the page is visible, the banner has a dialog image, its
        // token differs from the ad dialog token kept in prefs, and no upgrade dialog is on
        // screen.
        return isVisible
                && bannerInfo != null
                && StringUtils.isNotEmpty(bannerInfo.getDialogImage())
                && !getPrefStore().getAdDialogToken().equals(bannerInfo.getDialogToken())
                && !mContextDelegate.isFragmentShown(UpgradeDialogFragment.class);
    }

    private void loadBannerImage(final Banner banner) {
        // FULL_FETCH lets the request reach the network when the image is not cached, and the
        // dialog is shown only after prefetchToDiskCache reports success, so it opens with its
        // image already on disk.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(banner.getDialogImage()))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setRequestListener(new BaseRequestListener() {
                    @Override
                    public void onRequestSuccess(ImageRequest imageRequest, String requestId, boolean isPrefetch) {
                        super.onRequestSuccess(imageRequest, requestId, isPrefetch);
                        // The 50 ms delay and the checks below guard against the fragment
                        // finishing, becoming invisible, or already showing a BannerDialog while
                        // the image downloads.
                        LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mContextDelegate == null || mContextDelegate.isFinished()) {
                                    return;
                                }
                                if (!shouldShowBanner(banner)) {
                                    return;
                                }
                                if (mContextDelegate.isFragmentShown(BannerDialog.class)) {
                                    return;
                                }

                                Bundle bundle = new Bundle();
                                // The banner is passed to the dialog as JSON under
                                // "ad_banner_info".
                                bundle.putString("ad_banner_info", JsonUtils.toJson(banner));
                                mContextDelegate.showDialog(BannerDialog.class, bundle);
                            }
                        }, 50L);
                    }
                })
                .build();
        Fresco.getImagePipeline().prefetchToDiskCache(request, getActivity());
    }

    private int getLayoutId() {
        return R.layout.fragment_main;
    }
}
