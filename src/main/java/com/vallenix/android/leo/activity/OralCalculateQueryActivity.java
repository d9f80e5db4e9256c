/*
 * Shows a captured photo under a loading mask while an OralEvaluateQuery runs, then routes the
 * user according to its outcome. The query is looked up in BitmapCache by the "token" intent
 * extra. The activity registers itself as the query's observer, so every state comes back through
 * onUserChanged. That method opens the detail page or shows one of the nested dialog fragments.
 * The dialogs' button clicks and cancels return as broadcasts to onBroadcast, which retries,
 * returns to the camera, shares or opens feedback. Leaving paths drop the cache entry by token,
 * and onDestroy releases the query.
 */
package com.vallenix.android.leo.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.constant.ServerConfig;
import com.vallenix.android.leo.data.FeedbackData;
import com.vallenix.android.leo.data.OralEvaluateResultVO;
import com.vallenix.android.leo.data.model.Record;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.data2.DatabaseManager;
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment;
import com.vallenix.android.leo.frog.FrogLogBuilder;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.logic.UserChangeListener;
import com.vallenix.android.leo.logic.OralCheckTracker;
import com.vallenix.android.leo.logic.OralEvaluateState;
import com.vallenix.android.leo.logic.BitmapCache;
import com.vallenix.android.leo.logic.OralEvaluateQuery;
import com.vallenix.android.leo.login.FeedbackLoginAction;
import com.vallenix.android.leo.login.LoginManager;
import com.vallenix.android.leo.touch.ClickableTouchListener;
import com.zensazo.android.common.compositionocr.widget.MaskView;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.solar.common.util.CameraManager;
import com.vallenix.android.solar.common.util.ShareUtils;
import com.vallenix.android.solar.common.util.StatusBarUtils;
import com.vallenix.android.solarcommon.broadcast.BroadcastManager;
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent;
import com.vallenix.android.solarcommon.dialog.DialogCanceledIntent;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import org.jetbrains.annotations.NotNull;

/**
 * Reached through ARouter by this path; callers pass the extras "is_from_demo" and "token" that
 * initViews reads.
 */
@Route(path = "/eagle/query")
public class OralCalculateQueryActivity extends LeoBaseActivity implements UserChangeListener {

    @BindView(R.id.image_src)
    ImageView srcImage;
    @BindView(R.id.image_mask)
    MaskView maskView;
    @BindView(R.id.image_back)
    ImageView backImage;
    @BindView(R.id.image_loading)
    ImageView loadingImage;

    /**
     * Loaded once in initViews, restarted by confirmReOcr and cancelled by hideMask, so the same
     * instance is reused across retries.
     */
    private Animation loadingAnimation;

    /**
     * Taken from the cached query; if it is null or recycled the activity finishes before showing
     * anything.
     */
    private Bitmap srcBitmap = null;
    private boolean isFromDemo; // 是否是从demo过来的

    /**
     * Set once the user confirms leaving from RecheckDialog, so a result that arrives afterwards
     * does not open the detail page.
     */
    private boolean cancelled = false;
    /**
     * Key into BitmapCache; it is overwritten from the intent, so it becomes null when the extra
     * is absent.
     */
    private String token = "";

    /**
     * Null when the cache holds no entry for the token; every later use checks for null or runs
     * only after the bitmap check has passed.
     */
    private OralEvaluateQuery queryTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window calls come before super.onCreate because requestWindowFeature fails once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        isFromDemo = getIntent().getBooleanExtra("is_from_demo", false);
        token = getIntent().getStringExtra("token");
        // The back icon does not leave directly; it asks for confirmation, and the answer arrives
        // later in onBroadcast.
        backImage.setOnClickListener(v -> {
            mContextDelegate.showDialog(RecheckDialog.class);
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/ExitClick");
        });
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(loadingAnimation);
        // A missing entry is reported with diagnostics, and srcBitmap then stays null, so the
        // check below ends the activity.
        queryTask = BitmapCache.INSTANCE.get(token);
        if (queryTask != null) {
            srcBitmap = queryTask.getBitmap();
        } else {
            reportQueryFailure(token, savedInstanceState);
        }
        // The return also keeps setObserver from running on a null queryTask, since a null task
        // always leaves srcBitmap null.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            finish();
            return;
        }
        srcImage.setImageBitmap(srcBitmap);
        maskView.setVisibility(View.VISIBLE);
        // Registering here is what makes onUserChanged receive this query's states; a state the
        // query produces is only seen after this point.
        queryTask.setObserver(this);
    }

    /**
     * Builds one diagnostic message: the token, whether the cache holds a task for it now, and the
     * cache's toString. After a restore it adds the values written by onSaveInstanceState. Any
     * Throwable raised while building the message is reported instead, so the report itself cannot
     * crash startup.
     */
    private void reportQueryFailure(String token, Bundle savedInstanceState) {
        try {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("token is ")
                    .append(token)
                    .append(";\n")
                    .append("是否持有对应的QueryTask ")
                    .append(BitmapCache.INSTANCE.get(token) != null)
                    .append(";\n")
                    .append("QuerySearchManager : ").append(BitmapCache.INSTANCE);
            if (savedInstanceState != null) {
                logBuilder.append(";")
                        .append("\n")
                        .append("last QuerySearchManager: ").append(savedInstanceState.getString("query_search_manager_info"))
                        .append(";")
                        .append("\n")
                        .append("last token is ").append(savedInstanceState.getString("token"));
            }
            LeoRuntime.getInstance().reportError(new Exception(logBuilder.toString()), "OralCalculateQuery");
        } catch (Throwable e) {
            LeoRuntime.getInstance().reportError(e, "OralCalculateQuery");
        }
    }

    /**
     * Subscribes to the two dialog actions and to "eagleopen.camera", which the dialogs send from
     * their back-key and close handlers.
     */
    @Override
    public BroadcastManager onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addCallback("DIALOG_BUTTON_CLICKED", this)
                .addCallback("DIALOG_CANCELED", this)
                .addCallback("eagleopen.camera", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if ("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            DialogButtonClickedIntent dialogButtonClickedIntent = new DialogButtonClickedIntent(intent);
            // The network dialog's button broadcast means retry.
            if (dialogButtonClickedIntent.isDialogFor(getActivity(), NetworkErrorDialog.class)) {
                confirmReOcr();
            } else if (dialogButtonClickedIntent.isDialogFor(getActivity(), RecheckDialog.class)) {
                logger.logClick(getFrogPage(), "cancelReOcr");
                cancelled = true;
                if (isFromDemo) {
                    ARouter.getInstance().build("/eagle/camera")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(getActivity());
                } else {
                    finish();
                    removeQueryTask();
                }
            } else if (dialogButtonClickedIntent.isDialogFor(getActivity(), WrongQueryDialog.class)) {
                reopenCamera();
            } else if (dialogButtonClickedIntent.isDialogFor(getActivity(), ServerErrorDialog.class)) {
                // A server error always leads back to the camera.
                finish();
                reopenCamera();
            } else if (dialogButtonClickedIntent.isDialogFor(getActivity(), NoAnswerDialog.class)) {
                // Drops the query, then opens the feedback page so the user can upload the
                // question.
                finish();
                removeQueryTask();
                openFeedback();
            }
        } else if ("DIALOG_CANCELED".equals(intent.getAction())) {
            DialogCanceledIntent dialogCanceledIntent = new DialogCanceledIntent(intent);

            // Cancelling the network dialog stops the loading visuals first, then leaves for the
            // camera.
            if (dialogCanceledIntent.isDialogFor(getActivity(), NetworkErrorDialog.class)) {
                logger.logClick(getFrogPage(), "cancelReOcr");
                maskView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.cancel();
                }
                finish();
                reopenCamera();
            } else if (dialogCanceledIntent.isDialogFor(getActivity(), RecheckDialog.class)) {
                // Cancelling the exit prompt means keep checking, so the query is retried exactly
                // as after a network error.
                confirmReOcr();
            } else if (dialogCanceledIntent.isDialogFor(getActivity(), WrongQueryDialog.class)) {
                // Shares the supported-question-types text and math URL, then leaves without
                // reopening the camera.
                ShareUtils.share(getActivity(), ResourceUtils.getString(R.string.supported_question_type), ServerConfig.getMathUrl());
                finish();
                removeQueryTask();
            } else if (dialogCanceledIntent.isDialogFor(getActivity(), NoAnswerDialog.class)) {
                reopenCamera();
            }
        } else if ("eagleopen.camera".equals(intent.getAction())) {
            reopenCamera();
        }
    }

    /**
     * The feedback page receives its FeedbackData serialised to JSON as the "content" string,
     * tagged as coming from a check.
     */
    private void openFeedback() {
        FeedbackData data = new FeedbackData();
        data.fromType = FeedbackData.FROM_CHECK;
        data.tag = 0;
        ARouter.getInstance().build("/eagle/queryResult/feedback")
                .withString("content", data.writeJson())
                .navigation(getActivity());
    }

    /**
     * Restores the mask and animation that hideMask removed, then asks the query to retry. The
     * next state arrives again through onUserChanged.
     */
    private void confirmReOcr() {
        OralCheckTracker.INSTANCE.warmUp();
        maskView.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingImage.startAnimation(loadingAnimation);
        }
        if (queryTask != null) {
            queryTask.retry();
        }
        logger.logClick(getFrogPage(), "confirmReOcr");
    }

    /**
     * Status code 1 carries a result and code 2 a failure; any other code is ignored. For a
     * result, statusV2 0 shows WrongQueryDialog, 2 shows NoAnswerDialog, and any other value opens
     * the detail page.
     */
    @Override
    public void onUserChanged(@NotNull OralEvaluateState state) {
        if (state.getStatusCode() == 1) {
            OralEvaluateResultVO vo = state.getResult();
            logger.extra("duration", state.getTimeCost());
            logger.logTime("checkCameraPage", "totalQuery");
            logger.extra("queryId", vo.getId());
            logger.logEvent("calculationsCheck", "ocrSuccess");
            if (vo.getStatusV2() == 0) {
                mContextDelegate.showDialog(WrongQueryDialog.class);
                hideMask();
            } else if (vo.getStatusV2() == 2) {
                mContextDelegate.showDialog(NoAnswerDialog.class);
                hideMask();
            } else {
                openDetail(vo);
            }
            // Runs after every status-1 outcome, whether a dialog was shown or the detail page
            // opened.
            OralCheckTracker.INSTANCE.markAfterQuery();
        } else if (state.getStatusCode() == 2) {
            // A failure that carries an exception is treated as a server error.
            if (state.getException() != null) {
                logger.extra("message", state.getException().getMessage());
                logger.logEvent("calculationsCheck", "ocrFailed");
                // Any open exit prompt is closed so the error dialog does not stack on it.
                if (mContextDelegate.isFragmentShown(RecheckDialog.class)) {
                    mContextDelegate.dismissDialog(RecheckDialog.class);
                }
                mContextDelegate.showDialog(ServerErrorDialog.class);
                hideMask();
            }
            // With no server error dialog up, typically a failure without an exception, the
            // network error dialog is shown instead.
            if (!mContextDelegate.isFragmentShown(ServerErrorDialog.class)) {
                if (mContextDelegate.isFragmentShown(RecheckDialog.class)) {
                    mContextDelegate.dismissDialog(RecheckDialog.class);
                }
                mContextDelegate.showDialog(NetworkErrorDialog.class);
                FrogLogBuilder.newInstance().logUrl("/event/PhotoCheck/NetworkPopUpDisplay");
                hideMask();
            }
        }
    }

    /**
     * Does nothing after a confirmed exit. Only a result whose status is STATUS_SUCCESS is stored,
     * but any result is handed to the detail page as JSON together with the token. This activity
     * then finishes.
     */
    private void openDetail(OralEvaluateResultVO vo) {
        if (!cancelled) {
            // Counters the FLAG_FULLSCREEN set in onCreate before moving to the next page.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (vo.getStatus() == OralEvaluateResultVO.STATUS_SUCCESS) {
                saveResult(vo);
            }
            ARouter.getInstance().build("/eagle/detail")
                    .withString("oralEvaluateResultVO", JsonUtils.toJson(vo))
                    .withBoolean("isFromCrop", true)
                    .withString("token", token)
                    .navigation(getActivity());
            finish();
        }
    }

    private void saveResult(OralEvaluateResultVO resultVO) {
        // The first argument is the string id's hashCode, so the same id always produces the same
        // value.
        Record record = new Record(resultVO.getId().hashCode(), resultVO.getId(), resultVO.getImageId(), resultVO.getCreatedTime(), JsonUtils.toJson(resultVO));
        DatabaseManager.getInstance().getOralInfoDao().insertOrReplace(record);
    }

    /**
     * Shared by every path that shows a dialog; the animation is null-checked before it is
     * cancelled.
     */
    private void hideMask() {
        maskView.setVisibility(View.GONE);
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

    /**
     * Drops the cached query, asks the camera to stay open in the background once, and returns to
     * the camera page with CLEAR_TOP. It finishes with no transition animation (0, 0).
     */
    private void reopenCamera() {
        removeQueryTask();
        CameraManager.getInstance().keepCameraOpenOnBackgroundForOnce();
        ARouter.getInstance().build("/eagle/camera")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(getActivity());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Keyed by token, so it removes only the entry this activity was started with.
     */
    private void removeQueryTask() {
        BitmapCache.INSTANCE.remove(token);
    }

    /**
     * Left empty, so the back key never exits; leaving goes through the back icon and
     * RecheckDialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * These two values are read back by reportQueryFailure when a recreated activity finds no
     * cached query.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("query_search_manager_info", BitmapCache.INSTANCE.toString());
        outState.putString("token", token);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the query is released here; the cache entry is dropped separately by removeQueryTask.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queryTask != null) {
            queryTask.release();
        }
    }

    /**
     * Full-screen network-failure prompt whose positive button is labelled retry.
     */
    public static class NetworkErrorDialog extends ButtonStyleDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return getString(R.string.tip_no_net);
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            // Returning true consumes every key, so back never dismisses the dialog; on back
            // release the activity is told to reopen the camera.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 禁用返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        contextDelegate.sendMessage("eagleopen.camera");
                    }
                    return true;
                }
            });
            frogLogger.logEvent(setupTexts(), "netFailed");
            // The tap tracker is installed unless the argument "need_check_user_behavior" is
            // false; missing arguments count as true. The tap's x and y go to PrefStore, then
            // performClick so normal click handling still runs.
            if (getArguments() != null ? getArguments().getBoolean("need_check_user_behavior", true) : true) {
                positiveButton.setOnTouchListener(new ClickableTouchListener() {
                    @Override
                    public void onTap(@NotNull View view, @NotNull PointF point) {
                        PrefStore.getInstance().addEventX(point.x);
                        PrefStore.getInstance().addEventY(point.y);
                        positiveButton.performClick();
                    }
                });
            }
        }

        @Override
        protected CharSequence getPositiveText() {
            return ResourceUtils.getString(R.string.retry);
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Network/ConfirmClick");
        }

        @Override
        protected void onNegativeClicked() {
            super.onNegativeClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Network/CancelClick");
        }

        /**
         * Constant page name used for this dialog's frog events.
         */
        private String setupTexts() {
            return "calculationsCheck";
        }

        @Override
        protected int getThemeResId() {
            return R.style.Theme_Dialog_Fullscreen;
        }
    }

    /**
     * Server-failure prompt with its own layout; its null negative text means it offers only one
     * button.
     */
    public static class ServerErrorDialog extends ButtonStyleDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return ResourceUtils.getString(R.string.cannot_query_as_system_error);
        }

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), getThemeResId());
            dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_oral_query_server_error, null));

            if (shouldApplyWindowStyle()) {
                StatusBarUtils.setTranslucent(dialog.getWindow());
            }
            return dialog;
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            // Same back-key handling as the network dialog: consumed, and on release the camera is
            // reopened.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        contextDelegate.sendMessage("eagleopen.camera");
                    }
                    return true;
                }
            });
            frogLogger.logEvent(setupTexts(), "serverFailed");
            // Removes the description view's padding for this layout.
            descriptionView.setPadding(0, 0, 0, 0);
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            frogLogger.logClick(setupTexts(), "sure");
        }

        private String setupTexts() {
            return "calculationsCheck";
        }

        @Override
        protected CharSequence getNegativeText() {
            return null;
        }

        @Override
        protected int getThemeResId() {
            return R.style.Theme_Dialog;
        }
    }

    /**
     * Shown when no supported question was found. It is not cancelable, and its negative button
     * leads to the supported-types share.
     */
    public static class WrongQueryDialog extends ButtonStyleDialogFragment {

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            // The super call runs, but only the dialog built from this layout is returned.
            super.createDialog(savedInstanceState);
            Dialog dialog = new Dialog(getActivity(), getThemeResId());
            dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_oral_query_unfound, null));
            return dialog;
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            // The close button exists only in some layouts, so it is null-checked before a
            // listener is attached.
            if (closeButton != null) {
                closeButton.setOnClickListener(v -> {
                    onCloseClicked(v);
                });
            }
            FrogLogBuilder.newInstance().logUrl("/event/PhotoCheck/WrongPopUpDisplay");
        }

        /**
         * Closing sends the camera broadcast, logs, and dismisses the dialog itself.
         */
        private void onCloseClicked(View v) {
            contextDelegate.sendMessage("eagleopen.camera");
            frogLogger.logClick(setupTexts(), "close");
            dismiss();
        }

        @Override
        protected CharSequence getTitle() {
            return ResourceUtils.getString(R.string.not_found_available_questions);
        }

        @Override
        protected CharSequence getMessage() {
            return ResourceUtils.getString(R.string.not_supported_question_or_invalid_img);
        }

        @Override
        protected CharSequence getNegativeText() {
            return ResourceUtils.getString(R.string.see_supported_question_type);
        }

        @Override
        protected CharSequence getPositiveText() {
            return ResourceUtils.getString(R.string.retake_picture);
        }

        @Override
        protected void onNegativeClicked() {
            super.onNegativeClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Wrong/SupportedQuestionTypesClick");
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Wrong/TakeAnotherOneClick");
        }

        private String setupTexts() {
            return "calculationsCheck";
        }

        @Override
        protected boolean isDialogCancelable() {
            return false;
        }
    }

    /**
     * Shown when questions were found but no answer. It reuses WrongQueryDialog's layout and
     * cannot be cancelled.
     */
    public static class NoAnswerDialog extends ButtonStyleDialogFragment {

        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            super.createDialog(savedInstanceState);
            Dialog dialog = new Dialog(getActivity(), getThemeResId());
            dialog.setContentView(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_oral_query_unfound, null));
            return dialog;
        }

        @Override
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            frogLogger.logEvent(setupTexts(), "noAnswer");
        }

        @Override
        protected CharSequence getTitle() {
            return ResourceUtils.getString(R.string.not_found_answer);
        }

        @Override
        protected CharSequence getMessage() {
            return ResourceUtils.getString(R.string.upload_question_cover_guide);
        }

        @Override
        protected CharSequence getNegativeText() {
            return ResourceUtils.getString(R.string.cancel_query);
        }

        @Override
        protected CharSequence getPositiveText() {
            return ResourceUtils.getString(R.string.upload_cover);
        }

        @Override
        protected void onNegativeClicked() {
            super.onNegativeClicked();
            frogLogger.logClick(setupTexts(), "noUpload");
        }

        @Override
        protected void onPositiveClicked() {
            // A user without an avatar id is sent to login with FeedbackLoginAction, and the
            // method returns before super, so the upload click is not completed or logged.
            if (!UserHelper.getInstance().hasAvatarId()) {
                LoginManager.INSTANCE.newBuilder(getActivity()).setLoginListener(new FeedbackLoginAction()).show();
                return;
            }
            super.onPositiveClicked();
            frogLogger.logClick(setupTexts(), "upload");
        }

        @Override
        protected boolean isDialogCancelable() {
            return false;
        }

        private String setupTexts() {
            return "calculationsCheck";
        }
    }

    /**
     * Exit confirmation. The negative button, labelled to check again, resumes the query, and the
     * positive one confirms leaving.
     */
    public static class RecheckDialog extends ButtonStyleDialogFragment {

        @Override
        protected CharSequence getMessage() {
            return ResourceUtils.getString(R.string.quick_check_confirm_msg);
        }

        @Override
        protected CharSequence getNegativeText() {
            return ResourceUtils.getString(R.string.confirm_check_again);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void onDialogCreated(Dialog dialog) {
            super.onDialogCreated(dialog);
            // Same tap capture as NetworkErrorDialog, but on the negative button.
            if (getArguments() != null ? getArguments().getBoolean("need_check_user_behavior", true) : true) {
                negativeButton.setOnTouchListener(new ClickableTouchListener() {
                    @Override
                    public void onTap(@NotNull View view, @NotNull PointF point) {
                        PrefStore.getInstance().addEventX(point.x);
                        PrefStore.getInstance().addEventY(point.y);
                        negativeButton.performClick();

                    }
                });
            }
        }

        @Override
        protected void onNegativeClicked() {
            super.onNegativeClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Exit/RecheckClick");
        }

        @Override
        protected void onPositiveClicked() {
            super.onPositiveClicked();
            FrogLogBuilder.newInstance().logUrl("/click/PhotoCheck/Exit/ConfirmClick");
        }

        @Override
        protected int getThemeResId() {
            return R.style.Theme_Dialog_Fullscreen;
        }
    }

    /**
     * Page name used by the activity's logger.logClick calls in onBroadcast and confirmReOcr.
     */
    @Override
    protected String getFrogPage() {
        return "checkOcrPage";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oral_calculate_query;
    }
}
