/*
 * Shows the result of a photo check: it reads a JSON-encoded evaluation result from the launching
 * intent, lays out the checked photo at screen width, and rescales every evaluated item's
 * rectangle into that displayed size before handing the result to the result view. The photo comes
 * from an in-memory cache keyed by the intent's token when the page was opened after cropping;
 * otherwise it is fetched from the result's image URL. Touching an item opens an analysis dialog,
 * and the share area opens a share dialog with a snapshot of the result view. Dialog broadcasts
 * drive login, sharing or leaving, while the back, retake and destroy paths route to home or the
 * camera and clear the shared caches.
 */
package com.vallenix.android.leo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.airbnb.lottie.LottieDrawable;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.constant.HomeTabPage;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.data.OralEvaluateItem;
import com.vallenix.android.leo.data.OralEvaluateResultVO;
import com.vallenix.android.leo.data.QueryCelebrateData;
import com.vallenix.android.leo.data.RectangleVO;
import com.vallenix.android.leo.data.UserVO;
import com.vallenix.android.leo.datasource.ClipImageDataSource;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.extension.ViewHelper;
import com.vallenix.android.leo.fragment.dialog.DialogCallbackAdapter;
import com.vallenix.android.leo.fragment.dialog.LoginTipAlertDialog;
import com.vallenix.android.leo.fragment.dialog.OralQueryDetailDialogFragment;
import com.vallenix.android.leo.fragment.dialog.OralShareDialogFragment;
import com.vallenix.android.leo.fragment.dialog.QueryShareDialogFragment;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.logic.BitmapCache;
import com.vallenix.android.leo.logic.OralCheckTracker;
import com.vallenix.android.leo.logic.OralEvaluateQuery;
import com.vallenix.android.leo.logic.OralGuideHelper;
import com.vallenix.android.leo.logic.QueryRecommendDialog;
import com.vallenix.android.leo.logic.RecommendDialogManager;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.ui.MyLottieView;
import com.vallenix.android.leo.ui.OralResultView;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.leo.utils.OralQueryCache;
import com.vallenix.android.leo.utils.SolarQuestionCache;
import com.vallenix.android.solar.common.cache.AppDataSource;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.odaclass.mathcheck.R;

import java.util.List;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.Unit;

/**
 * Registers the page under this path with ARouter, so other screens open it by route; the camera
 * and home screens are opened the same way below.
 */
@Route(path = "/eagle/detail")
public class OralCalculationDetailActivity extends LeoBaseActivity {
    @BindView(R.id.container_root)
    RelativeLayout rootContainer;
    @BindView(R.id.title_bar)
    LeoTitleBar titleBar;
    @BindView(R.id.query_image)
    OralResultView queryImage;
    @BindView(R.id.share_container)
    View shareContainer;
    @BindView(R.id.take_photo_btn)
    TextView takePhotoBtn;
    @BindView(R.id.bottom_text_container)
    View bottomTextContainer;
    @BindView(R.id.all_right_celebrate)
    MyLottieView allRightCelebrate;
    @BindView(R.id.oral_analyze_guide)
    MyLottieView oralAnalyzeGuide;

    /**
     * Parsed from the intent's oralEvaluateResultVO extra. onCreate finishes the activity before
     * any UI work if this is null or not valid, so later methods use it without null checks.
     */
    private OralEvaluateResultVO evaluateResult;
    /**
     * True when the page was opened right after cropping a photo. It gates the cached bitmap, the
     * guide, the celebration, the bottom bar, the back-press recommendation and the route home.
     */
    private boolean isFromCrop = false;
    private boolean fromHistory;
    private int pendingSharePoints = -1;
    private boolean awaitingShareResult = false;
    /**
     * Set once RecommendDialogManager reports that it showed a dialog, so only the first back
     * press can be intercepted and later presses exit.
     */
    private boolean backInterceptHandled = false;
    /**
     * Key into BitmapCache for the cropped photo; the entry is removed in onDestroy.
     */
    private String token = "";
    /**
     * Rectangle chosen by OralGuideHelper for the wrong-answer guide. It stays null until that
     * callback runs, which keeps the guide hidden until then.
     */
    private RectangleVO selectedRectangle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oral_calculation_detail;
    }

    @Override
    protected String getFrogPage() {
        return "checkResultPage";
    }

    /**
     * Subscribes to dialog click and cancel broadcasts, which are handled in onBroadcast.
     */
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("DIALOG_CANCELED", this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These caches are cleared on entry and again in onDestroy, so data from an earlier result
        // page does not carry into this one.
        SolarQuestionCache.INSTANCE.clearDatas();
        OralQueryCache.INSTANCE.clearAll();

        selectedRectangle = null;

        // Finishing before setupContent keeps the views from being touched with a missing or
        // invalid result.
        if (!initFromIntent()) {
            finish();
            return;
        }

        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);

        setupContent();

        if (isFromCrop) {
            OralCheckTracker.INSTANCE.finishRender();
        }

        FrogLogBuilder.newInstance().logUrl("/event/PhotoCheck/ResultDisplay");
    }

    private boolean initFromIntent() {
        Intent intent = getIntent();
        token = getIntent().getStringExtra("token");

        // A malformed JSON string is swallowed and leaves the result null, which makes this method
        // return false and the activity finish.
        String oralEvaluateResultVOStr = intent.getStringExtra("oralEvaluateResultVO");
        if (StringUtils.isNotEmpty(oralEvaluateResultVOStr)) {
            try {
                evaluateResult = JsonUtils.fromJson(oralEvaluateResultVOStr, OralEvaluateResultVO.class);
            } catch (Throwable e) {
                evaluateResult = null;
            }
        }

        isFromCrop = intent.getBooleanExtra("isFromCrop", false);

        // fromHistory stays false when the extra is absent or holds any other PageFrom value.
        if (intent.hasExtra("from")) {
            PageFrom from = (PageFrom) intent.getSerializableExtra("from");
            fromHistory = PageFrom.HISTORYPAGE == from;
        }

        return evaluateResult != null && evaluateResult.isValid();
    }

    private void setupContent() {
        // Closes a camera screen still held in CameraActivity.current, so it does not remain
        // beneath this result page.
        if (CameraActivity.current != null) {
            CameraActivity.current.finish();
        }

        // The guide rectangle arrives through a callback. showWrongAnswerGuide runs both there and
        // after the image is laid out, and only whichever call comes later finds both the
        // rectangle and the bound result.
        if (isFromCrop) {
            OralGuideHelper.INSTANCE.requestGuideRectangle(evaluateResult, this,
                    rectangle -> {
                        selectedRectangle = rectangle;
                        showWrongAnswerGuide(evaluateResult);
                        return Unit.INSTANCE;
                    });
        }

        if (evaluateResult.getStatus() == OralEvaluateResultVO.STATUS_SUCCESS) {
            // Celebrates only a fully correct check reached from cropping, and only for users who
            // are not teachers; the rightCount > 0 test rules out the 0 == 0 case of an empty
            // result.
            if (isFromCrop && UserHelper.getInstance().getRole() != UserVO.ROLE_TEACHER && evaluateResult.getRightCount() > 0 && evaluateResult.getRightCount() == evaluateResult.getTotalCount()) {
                playAllRightCelebrate();
            }
            // Sharing is wired only for a successful status; otherwise the share area gets no
            // click listener.
            shareContainer.setOnClickListener(this::onShareClick);
        }

        Bitmap bitmap = null;
        // Only a page reached from cropping looks up the cached bitmap; every other entry goes to
        // the URL path below.
        if (isFromCrop && token != null) {
            OralEvaluateQuery oralEvaluateQuery = BitmapCache.INSTANCE.get(token);
            if (oralEvaluateQuery != null) {
                bitmap = oralEvaluateQuery.getBitmap();
            }
        }

        // Without a usable bitmap, the view is first sized to a placeholder of screen width by
        // width*244/187 (1080 px gives 1409 px) while Glide loads the image URL. The load callback
        // then re-runs showQueryImage, which resizes the view to the real aspect ratio.
        if (!showQueryImage(bitmap)) {
            int width = DeviceUtils.getScreenWidth();
            int height = width * 244 / 187;
            ViewGroup.LayoutParams layoutParams = queryImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            queryImage.setLayoutParams(layoutParams);
            Glide.with(getActivity()).asBitmap().load(evaluateResult.getImageUrl()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    showQueryImage(bitmap);
                }
            });
        }

        updateTitle();

        // The bottom bar is shown only for pages reached from cropping.
        bottomTextContainer.setVisibility(isFromCrop ? View.VISIBLE : View.GONE);
        takePhotoBtn.setText(R.string.take_photo_again);

        takePhotoBtn.setOnClickListener(this::onTakePhotoClick);
    }

    private void onShareClick(View view) {
        FrogLogBuilder.newInstance().logUrl("/click/PhotoCheckResult/ShareClick");
        showShareDialog();
    }

    private void onTakePhotoClick(View view) {
        // Drops the cached entry under the share dialog's image key before leaving for the camera.
        AppDataSource.getInstance().getCacheStore().remove(OralShareDialogFragment.calculateShareImgKey);
        retakePhoto();
        FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/TakeAnotherOneClick");
    }

    /**
     * Shows the guide only when all three hold: the guide rectangle is set, the result is already
     * bound to queryImage, and the persisted shown flag is still false. The guide hides itself
     * after 3000 ms.
     */
    private void showWrongAnswerGuide(OralEvaluateResultVO evaluateResult) {
        boolean show = selectedRectangle != null
                && queryImage.getOralEvaluateResultVO() != null
                && !PrefStore.getInstance().isOralAnalyzeGuideShowed();
        if (!show) {
            return;
        }

        // Finds the item under the chosen rectangle and turns it into a margin point plus an
        // assets folder. A null position skips the guide without setting the flag, so a later call
        // may still show it.
        OralEvaluateItem item = OralGuideHelper.INSTANCE.findItemAtPosition(evaluateResult, selectedRectangle);
        Pair<Point, String> position = OralGuideHelper.INSTANCE.buildGuidePosition(item);
        if (position != null) {
            logger.extra("queryId", evaluateResult.getQueryId()).logEvent(getFrogPage(), "wrongGuide");
            oralAnalyzeGuide.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)oralAnalyzeGuide.getLayoutParams();
            // Margins place the animation inside the RelativeLayout parent at the item's point.
            layoutParams.leftMargin = position.getFirst().x;
            layoutParams.topMargin = position.getFirst().y;
            oralAnalyzeGuide.setLayoutParams(layoutParams);
            oralAnalyzeGuide.setImageAssetsFolder(position.getSecond());
            oralAnalyzeGuide.setAnimation("lottie/oral_analyze_guide/data.json");
            oralAnalyzeGuide.setRepeatCount(LottieDrawable.INFINITE);
            oralAnalyzeGuide.playAnimation();
            PrefStore.getInstance().setOralAnalyzeGuideShowed(true);
            ViewHelper.runOnUIThreadDelayed(this::hideGuideOnTimeout, this, 3000L);
        }
    }

    private void hideGuideOnTimeout() {
        hideOralAnalyzeGuide();
    }

    /**
     * The null check covers a view field cleared by unbinding before the delayed call runs, and
     * the visibility check makes repeated calls harmless.
     */
    private void hideOralAnalyzeGuide() {
        if (oralAnalyzeGuide != null && oralAnalyzeGuide.getVisibility() == View.VISIBLE) {
            oralAnalyzeGuide.setVisibility(View.GONE);
            oralAnalyzeGuide.cancelAnimation();
        }
    }

    /**
     * Picks one of three titles: a generic title when hasSolarQuestions() is true, otherwise an
     * all-correct title with the total, or a title with the total and wrong counts.
     */
    private void updateTitle() {
        if (evaluateResult.hasSolarQuestions()) {
            titleBar.setTitleWithLargeEmsLimit(ResourceUtils.getString(R.string.check_result));
        } else if (evaluateResult.isAllCorrect()) {
            titleBar.setTitleWithLargeEmsLimit(ResourceUtils.getString(R.string.all_is_correct_format, evaluateResult.getTotalCount()));
        } else {
            titleBar.setTitleWithLargeEmsLimit(ResourceUtils.getString(R.string.part_is_right_format, evaluateResult.getTotalCount(), evaluateResult.getWrongCount()));
        }
    }

    /**
     * Plays a randomly chosen celebration. The triple's first value is the image assets folder,
     * the second is the animation, and the third is an id logged with the event; the listener
     * hides the view when the animation ends.
     */
    private void playAllRightCelebrate() {
        Triple<String, String, String> randomData = QueryCelebrateData.Companion.pickRandomCelebrate();
        allRightCelebrate.setVisibility(View.VISIBLE);
        allRightCelebrate.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideAllRightCelebrate();
            }
        });
        allRightCelebrate.setImageAssetsFolder(randomData.getFirst());
        allRightCelebrate.setAnimation(randomData.getSecond());
        allRightCelebrate.playAnimation();
        logger.extra("encourageid", randomData.getThird()).logEvent("checkAllCorrectPage", "encourage");
    }

    private void hideAllRightCelebrate() {
        if (allRightCelebrate != null && allRightCelebrate.getVisibility() == View.VISIBLE) {
            allRightCelebrate.setVisibility(View.GONE);
            allRightCelebrate.cancelAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!awaitingShareResult) {
            return;
        }
        awaitingShareResult = false;

        if (shouldShowLoginTip()) {
            mContextDelegate.showDialog(LoginTipAlertDialog.class);
            return;
        }

        if (pendingSharePoints == -1) {
            return;
        }
        if (pendingSharePoints > 0) {
            ToastUtils.showToast(R.string.share_success_format, pendingSharePoints);
            int targetPoints = UserHelper.getInstance().getUser().getPoints() + pendingSharePoints;
            UserHelper.getInstance().setPoints(targetPoints);
        } else {
            ToastUtils.showToast(R.string.share_success);
        }
        pendingSharePoints = -1;
    }

    private void showShareDialog() {
        // Passes the search item count as the first config argument and the right and total counts
        // after it. The dialog receives a snapshot of the result view as it is currently drawn.
        int realFreeCount = evaluateResult.getSearchItems().size();

        OralShareDialogFragment.ShareConfig config = new OralShareDialogFragment.ShareConfig(
                realFreeCount,
                evaluateResult.getRightCount(),
                evaluateResult.getTotalCount(),
                this.getFrogPage());
        config.totalCount = evaluateResult.getTotalCount();
        // An empty adapter, so no dialog callback is acted on here.
        DialogCallbackAdapter callback = new DialogCallbackAdapter() {};
        QueryShareDialogFragment.Companion.shareQueryImage(mContextDelegate, captureQueryImage(), callback, config);
    }

    private boolean shouldShowLoginTip() {
        // True only for a user without an avatar id whose preferences still ask for the no-login
        // tip.
        return !UserHelper.getInstance().hasAvatarId() && getPrefStore().shouldShowNoLoginTip();
    }

    /**
     * Returns false for a null or zero-sized bitmap so the caller can fall back to the URL. The
     * width is the screen width and the height follows the bitmap's aspect ratio, capped at three
     * screen widths, so the x and y ratios differ once the cap applies. Example: a 1080 px screen
     * and a 540x2000 bitmap give xRatio 2.0 and a height of 4000, which is capped to 3240, giving
     * yRatio 1.62.
     */
    private boolean showQueryImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return false;
        }

        int width = DeviceUtils.getScreenWidth();
        float xRatio = (float) width / bitmap.getWidth();

        int newHeight = (int) (bitmap.getHeight() * xRatio);
        newHeight = Math.min(newHeight, width * 3);

        float yRatio = (float) newHeight / bitmap.getHeight();

        ViewGroup.LayoutParams layoutParams = queryImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = newHeight;
        queryImage.setLayoutParams(layoutParams);
        queryImage.setImageBitmap(bitmap);

        // All three item lists are rescaled from bitmap pixels into view pixels, so the positions
        // the view receives match the displayed size.
        List<OralEvaluateItem> items = evaluateResult.getItems();
        scaleItemPositions(items, xRatio, yRatio);

        List<OralEvaluateItem> searchItems = evaluateResult.getSearchItems();
        scaleItemPositions(searchItems, xRatio, yRatio);

        List<OralEvaluateItem> searchCorrectionItems = evaluateResult.getSearchCorrectionItems();
        scaleItemPositions(searchCorrectionItems, xRatio, yRatio);

        // Binding the result here is what lets showWrongAnswerGuide pass its check on
        // queryImage.getOralEvaluateResultVO().
        queryImage.setOralEvaluateResultVO(evaluateResult);
        showWrongAnswerGuide(evaluateResult);

        queryImage.setOnTouchCallback(this::onQueryTouch);
        return true;
    }

    private void onQueryTouch(int type, OralResultView.PressedRectInfo rectangle) {
        // Only touch types 1 and 3 open the analysis dialog; all other types are ignored.
        if (type == 1 || type == 3) {
            showAnalysisDialog(rectangle.getItem());
        }
    }

    private void showAnalysisDialog(OralEvaluateItem item) {
        FrogLogBuilder.newInstance()
                .addExtra("AnalysisId", evaluateResult.getQueryId())
                .logUrl("/click/PhotoCheckResult/Analysis/AnalysisClick");
        OralQueryDetailDialogFragment.Companion.openWithEvaluateResult(
                mContextDelegate,
                evaluateResult,
                item,
                evaluateResult.getImageUrl(),
                PageFrom.QUERY_RESULT_ANALYSIS);
    }

    /**
     * Stores a scaled rectangle as each item's custom position, truncating every value to int.
     * Example: x=100, y=500, w=50, h=20 with ratios 2.0 and 1.62 gives 200, 810, 100, 32. Null or
     * empty lists are skipped.
     */
    private void scaleItemPositions(List<OralEvaluateItem> items, float xRatio, float yRatio) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (OralEvaluateItem item : items) {
            RectangleVO position = item.getPosition();
            item.setCustomPosition(new RectangleVO(
                    (int) (position.getX() * xRatio),
                    (int) (position.getY() * yRatio),
                    (int) (position.getW() * xRatio),
                    (int) (position.getH() * yRatio)
            ));
        }
    }

    private void retakePhoto() {
        // Keeps the camera open through the next backgrounding once. It then opens the camera
        // route with CLEAR_TOP, so an existing camera screen in the task is brought back rather
        // than stacked, and finishes this page.
        CameraManager.getInstance().keepCameraOpenOnBackgroundForOnce();
        ARouter.getInstance()
                .build("/eagle/camera")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(getActivity());
        logger.logClick(getFrogPage(), "retakePhotoButton");
        finish();
    }

    private Bitmap captureQueryImage() {
        // Draws the view as currently laid out into a new ARGB_4444 bitmap of its size. The view
        // must already be measured, because Bitmap.createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(queryImage.getWidth(), queryImage.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        queryImage.draw(canvas);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // From cropping, the first back press may be consumed by a recommendation dialog. If no
        // dialog is shown, or one was already shown, the press is logged and the page exits.
        if (isFromCrop && !backInterceptHandled) {
            backInterceptHandled = RecommendDialogManager.INSTANCE.tryShowRecommend();
            if (backInterceptHandled) {
                return;
            }
        }

        logger.logClick(getFrogPage(), "closeButton");
        exitToHome();
    }

    private void exitToHome() {
        // A page reached from cropping returns to the home screen's Check tab with CLEAR_TOP;
        // other pages use normal back handling.
        if (isFromCrop) {
            ARouter.getInstance().build("/eagle/home")
                    .withString("pageName", HomeTabPage.Check.getPageName())
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation(getActivity());
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        // Removing the cached share image in finish covers every exit through finish, including
        // retakePhoto and the failed intent check in onCreate.
        AppDataSource.getInstance().getCacheStore().remove(OralShareDialogFragment.calculateShareImgKey);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the cropped bitmap stored under this page's token and clears the same caches
        // that onCreate reset.
        BitmapCache.INSTANCE.remove(token);
        SolarQuestionCache.INSTANCE.clearDatas();
        OralQueryCache.INSTANCE.clearAll();
        ClipImageDataSource.INSTANCE.clear();
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // A positive button on the login tip starts login, and on the recommendation dialog it
        // opens sharing. Cancelling the recommendation dialog leaves the page the way back does,
        // but without logging the close click.
        if ("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickedIntent clickedIntent = new DialogButtonClickedIntent(intent);
            if (clickedIntent.isDialogFor(getActivity(), LoginTipAlertDialog.class)) {
                LoginManager.INSTANCE.newBuilder(getActivity()).show();
            } else if (clickedIntent.isDialogFor(getActivity(), QueryRecommendDialog.class)) {
                showShareDialog();
            }
        } else if ("DIALOG_CANCELED".equals(intent.getAction())) {
            DialogButtonClickedIntent clickedIntent = new DialogButtonClickedIntent(intent);
            if (clickedIntent.isDialogFor(getActivity(), QueryRecommendDialog.class)) {
                exitToHome();
            }
        }
    }
}
