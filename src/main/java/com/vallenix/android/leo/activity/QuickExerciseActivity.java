/*
 * Runs a timed quick-exercise screen: it loads questions through the presenter and shows three
 * stacked question items. It draws a handwriting board in its own window over the lower screen,
 * and plays a slide-and-fade animation before the presenter moves to the next question. The
 * activity measures item heights once after the first layout and uses them for that animation. It
 * shows a one-time guide dialog per exercise type, and it reacts to bus events by pausing or
 * restarting the presenter's timer, switching background music, or leaving for review. The
 * presenter owns the questions, timer and sounds; this class owns the views, the board window and
 * a main-thread handler for delayed animations.
 */
package com.vallenix.android.leo.activity;

import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.data.ExerciseMissionData;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.event.BooleanEvent;
import com.vallenix.android.leo.event.GuideEvent;
import com.vallenix.android.leo.event.ToggleModel;
import com.vallenix.android.leo.event.VisibilityEvent;
import com.vallenix.android.leo.fragment.dialog.ExerciseGuideDialogFragment;
import com.vallenix.android.leo.fragment.dialog.ExercisePauseDialog;
import com.vallenix.android.leo.mvp.BaseModel;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.mvp.MVPBaseActivity;
import com.vallenix.android.leo.model.ExerciseExamRepository;
import com.vallenix.android.leo.presenter.QuickExerciseContract;
import com.vallenix.android.leo.presenter.QuickExercisePresenter;
import com.vallenix.android.leo.ui.ExerciseCaptureItem;
import com.vallenix.android.leo.ui.ExerciseCommonItem;
import com.vallenix.android.leo.ui.ScriptBoard;
import com.vallenix.android.leo.ui.StateView;
import com.vallenix.android.leo.ui.TopTipView;
import com.vallenix.android.leo.utils.DeviceUtils;
import com.vallenix.android.solar.common.util.ScreenUtils;
import com.vallenix.android.solarcommon.ui.AspectRatio;
import com.vallenix.android.solarcommon.ui.container.FbLinearLayout;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.odaclass.mathcheck.R;

import java.util.LinkedList;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/eagle/quick")
public class QuickExerciseActivity extends MVPBaseActivity implements QuickExerciseContract.QuickExerciseView {
    @BindView(R.id.first_item)
    ExerciseCommonItem firstItem;
    @BindView(R.id.second_item)
    ExerciseCommonItem secondItem;
    @BindView(R.id.focus_item)
    ExerciseCommonItem focusItem;
    @BindView(R.id.text_next_question)
    TextView nextText;
    @BindView(R.id.first_container)
    RelativeLayout firstContainer;
    @BindView(R.id.second_container)
    RelativeLayout secondContainer;
    @BindView(R.id.focus_container)
    RelativeLayout focusContainer;
    @BindView(R.id.text_time)
    TextView timeText;
    @BindView(R.id.text_question_num)
    TextView questionNumber;

    @BindView(R.id.view_capture)
    ExerciseCaptureItem captureItem;
    @BindView(R.id.state_view)
    StateView stateView;
    @BindView(R.id.content_container)
    FbLinearLayout contentContainer;
    @BindView(R.id.script_bg)
    View scriptBg;
    @BindView(R.id.tip_view)
    TopTipView tipView;
    @BindView(R.id.container_exercise)
    LinearLayout exerciseContainer;
    private ScriptBoard scriptBoard;

    /**
     * True from onCreate until the first onPause, so the pause dialog is not shown on the first
     * onResume.
     */
    private boolean isNewLaunch;
    /**
     * Filled with firstItem's screen position once, by the layout listener in onCreate.
     */
    int[] location = new int[2];
    /**
     * Both heights are set by the one-shot layout listener and feed the slide distance in
     * onNextClick; they stay 0 until the first layout pass.
     */
    private int secondItemHeight;
    private int focusItemHeight;
    /**
     * Time of the last accepted next-question tap, in epoch milliseconds; it starts at 0, so the
     * first tap always passes.
     */
    private long lastClickTime;

    private ExerciseType exerciseType;

    /**
     * Ensures the board is added to the WindowManager only once; onDestroy also checks it on
     * platforms older than KitKat.
     */
    private boolean scriptBoardAdded = false;

    @Override
    public BaseModel getModel() {
        return createModel();
    }

    @Override
    protected BasePresenterImpl getPresenter() {
        return createPresenter();
    }

    /**
     * The repository takes the intent's keypoint id and question limit; both default to -1 when
     * they are not in the intent. The method returns null when exerciseType has not been set, for
     * example when the intent lacks it.
     */
    public QuickExerciseContract.QuickExerciseModel createModel() {
        int keypointId = getIntent().getIntExtra("keypointId", -1);
        int exerciseCount = getIntent().getIntExtra("limit", -1);
        if (exerciseType == null) {
            return null;
        }
        return new ExerciseExamRepository(keypointId, exerciseType, exerciseCount);
    }

    protected QuickExercisePresenter createPresenter() {
        PageFrom mPageFrom = (PageFrom) getIntent().getSerializableExtra("from");
        return new QuickExercisePresenter(mPageFrom);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_exercise;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so createModel already has it if the base class builds the
        // model during creation.
        exerciseType = (ExerciseType) getIntent().getSerializableExtra("exercise_type");
        super.onCreate(savedInstanceState);
        if (exerciseType == null) {
            // Without an exercise type there is nothing to load, so the activity closes before any
            // views, listeners or window flags are set up.
            finish();
            return;
        }
        isNewLaunch = true;
        // 注册全局视图树 ViewTreeObserver.OnGlobalLayoutListener 监听器
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the listener removes itself after the first global layout, when the
                // heights are real rather than 0.
                secondItemHeight = secondItem.getHeight();
                // 在这里可以获取到 firstItem 的位置信息
                firstItem.getLocationOnScreen(location);
                focusItemHeight = focusItem.getHeight();
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @Override
    protected String getFrogPage() {
        return "exercisePage";
    }

    private void initViews() {
        DeviceUtils.makeWindowStatusBarTransparent(getWindow());
        DeviceUtils.applyStatusBarStyle(getActivity(), getWindow().getDecorView(), true);
        // A 0.53 ratio is applied to the content container, and requestLayout makes the new ratio
        // take effect.
        contentContainer.setRatio(AspectRatio.create(0.53, true));
        contentContainer.requestLayout();

        scriptBoard = new ScriptBoard(getActivity());
        scriptBoard.setAcceptInput(true);
        // Strokes drawn on the board go straight to the presenter, which must implement this
        // listener or the cast fails.
        scriptBoard.setScriptInputListener((ScriptBoard.ScriptInputListener) mPresenter);
        // 返回键
        scriptBoard.setOnKeyListener((v, keyCode, event) -> {
            // Back is consumed on both key down and key up but acts only on up, so one press calls
            // onBackPressed once.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                }
                return true;
            }
            return false;
        });

        // The loading state stays visible until showMissions hides it.
        stateView.setVisibility(View.VISIBLE);
        stateView.refreshStateView(new StateData().setState(StateData.StateViewState.loading));
        ((QuickExercisePresenter) mPresenter).loadQuestions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((QuickExercisePresenter) mPresenter).resumeBgm();
        // When returning to a loaded exercise, the pause dialog appears unless this is the first
        // resume or a top tip is still showing.
        if (((QuickExercisePresenter) mPresenter).isLoaded()) {
            if (!isNewLaunch && !tipView.inTipTime()) {
                mContextDelegate.showDialog(ExercisePauseDialog.class);
            }
        }
    }

    /**
     * One flag per exercise kind decides whether the guide is shown: unit conversion has its own
     * flag, and every other type shares one. The callback runs right after the dialog is
     * requested, not when the guide is dismissed.
     */
    @Override
    public void showQuickExercise(final GuideCallback callback) {
        boolean needShow;
        if (exerciseType == ExerciseType.UNIT_CONVERSION) {
            needShow = !getPrefStore().isUnitConversionExerciseGuideFlag();
        } else {
            needShow = !getPrefStore().isExerciseGuideFlag();
        }
        if (needShow) {
            // Posting to scriptBg delays the measurement until after layout, so the window
            // position and size are not 0.
            scriptBg.post(new Runnable() {
                @Override
                public void run() {
                    //上下文传递数据给弹窗使用
                    Bundle bundle = new Bundle();
                    int[] location = new int[2];
                    // The rectangle uses window coordinates, for example left 0, top 600 and a
                    // 1080×1200 view give RectF(0, 600, 1080, 1800), and is passed to the dialog
                    // under the key below.
                    scriptBg.getLocationInWindow(location);
                    float left = location[0];
                    float top = location[1];
                    float right = left + scriptBg.getWidth();
                    float bottom = top + scriptBg.getHeight();
                    bundle.putParcelable("exercise_guide_dialog_rect", new RectF(left, top, right, bottom));
                    mContextDelegate.showDialog(ExerciseGuideDialogFragment.class, bundle);
                    // The flag is set as soon as the guide is requested, so the guide is not shown
                    // again even if the user leaves without finishing it.
                    if (exerciseType == ExerciseType.UNIT_CONVERSION) {
                        getPrefStore().setUnitConversionExerciseGuideFlag(true);
                    } else {
                        getPrefStore().setExerciseGuideFlag(true);
                    }
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Raised by the guide flow; it starts the ready countdown and the exercise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideEvent(GuideEvent e) {
        ((QuickExercisePresenter) mPresenter).showReadyAndStart(true);
    }

    @Override
    protected void onPause() {
        // Clearing isNewLaunch here makes the next onResume eligible to show the pause dialog;
        // music and timer stop until they are resumed.
        super.onPause();
        isNewLaunch = false;
        ((QuickExercisePresenter) mPresenter).pauseBgm();
        ((QuickExercisePresenter) mPresenter).cancelTimer();
    }

    @OnClick(R.id.image_pause)
    public void onPauseClick() {
        ((QuickExercisePresenter) mPresenter).getResultModel().openHistory();
        mContextDelegate.showDialog(ExercisePauseDialog.class);
        ((QuickExercisePresenter) mPresenter).playClickSound();
    }

    @OnClick(R.id.text_next_question)
    public void onNextClick() {
        long now = System.currentTimeMillis();
        // Taps less than 300 ms apart are dropped: with a tap at 1000 and another at 1200, the
        // second is ignored and lastClickTime stays 1000.
        if (now - lastClickTime < 300) {
            return;
        }
        lastClickTime = now;

        ((QuickExercisePresenter) mPresenter).playSkipSound();
        // A manual skip records the result and saves strokes first; when the presenter is
        // auto-advancing, those steps are left to the presenter.
        if (!((QuickExercisePresenter) mPresenter).isAutoAdvancing()) {
            ((QuickExercisePresenter) mPresenter).getResultModel().openResult();
            ((QuickExercisePresenter) mPresenter).saveStrokes(false, null);
        }
        if (((QuickExercisePresenter) mPresenter).hasNext()) {
            // All three items slide up by the same distance. With second height 120 and focus
            // height 200, offset is -40, so each moves by -(-40) - 200 = -160 px over 100 ms.
            float offset = (secondItemHeight - focusItemHeight) / 2.0f;
            TranslateAnimation firstItemTranslate = new TranslateAnimation(0, 0, 0, -offset - focusItemHeight);
            // fillAfter is false, so the views snap back to their original positions when the
            // animation ends and moveToNext re-renders them in place.
            firstItemTranslate.setFillAfter(false);
            firstItemTranslate.setDuration(100);
            // One alpha animation instance is shared by all three sets, each fading from 1 to 0.2.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.2f);
            alphaAnimation.setDuration(100);
            AnimationSet firstItemSmoothOut = new AnimationSet(true);
            firstItemSmoothOut.addAnimation(firstItemTranslate);
            firstItemSmoothOut.addAnimation(alphaAnimation);
            TranslateAnimation focusItemTranslate = new TranslateAnimation(0, 0, 0, -offset - focusItemHeight);
            focusItemTranslate.setFillAfter(false);
            focusItemTranslate.setDuration(100);
            AnimationSet focusItemSmoothOut = new AnimationSet(true);
            focusItemSmoothOut.addAnimation(focusItemTranslate);
            focusItemSmoothOut.addAnimation(alphaAnimation);
            TranslateAnimation secondItemTranslate = new TranslateAnimation(0, 0, 0, -offset - focusItemHeight);
            secondItemTranslate.setFillAfter(false);
            secondItemTranslate.setDuration(100);
            AnimationSet secondItemSmoothOut = new AnimationSet(true);
            secondItemSmoothOut.addAnimation(secondItemTranslate);
            secondItemSmoothOut.addAnimation(alphaAnimation);
            // Only the second item's set has a listener, so moveToNext runs once per skip, when
            // that animation ends.
            secondItemSmoothOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ((QuickExercisePresenter) mPresenter).moveToNext();
                    setNextEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // For an automatic advance, input is blocked and the animation starts 200 ms later. A
            // manual tap first drops any such pending delayed start so the animation does not run
            // twice.
            if (((QuickExercisePresenter) mPresenter).isAutoAdvancing()) {
                scriptBoard.setAcceptInput(false);
                // 延时200ms再开始动画
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scriptBoard.setAcceptInput(true);
                        firstItem.startAnimation(firstItemSmoothOut);
                        focusItem.startAnimation(focusItemSmoothOut);
                        secondItem.startAnimation(secondItemSmoothOut);

                    }
                }, 200);
            } else {
                handler.removeCallbacksAndMessages(null);
                scriptBoard.setAcceptInput(true);
                firstItem.startAnimation(firstItemSmoothOut);
                focusItem.startAnimation(focusItemSmoothOut);
                secondItem.startAnimation(secondItemSmoothOut);
            }
            ((QuickExercisePresenter) mPresenter).setAutoAdvancing(false);
        }
    }

    /**
     * Bound to the main looper so delayed animation starts run on the UI thread; onDestroy clears
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextText.setEnabled(true);
        } else {
            nextText.setEnabled(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitEvent(ToggleModel e) {
        // An enabled toggle leaves the exercise, logging a review with the current question index.
        // Otherwise the exercise continues, a summary is logged and the timer restarts.
        if (e.isEnabled()) {
            ((QuickExercisePresenter) mPresenter).getResultModel().openReview(new Pair<>("num", ((QuickExercisePresenter) mPresenter).getCurrentIndex()));
            finish();
        } else {
            ((QuickExercisePresenter) mPresenter).getResultModel().openSummary();
            ((QuickExercisePresenter) mPresenter).startTimer();
        }
        ((QuickExercisePresenter) mPresenter).playClickSound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPauseResumeEvent(VisibilityEvent event) {
        // A dialog becoming visible stops the timer, and hiding it starts the timer again.
        if (event.getVisible()) {
            ((QuickExercisePresenter) mPresenter).cancelTimer();
        } else {
            ((QuickExercisePresenter) mPresenter).startTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoundSwitch(BooleanEvent event) {
        if (event.getEnabled()) {
            ((QuickExercisePresenter) mPresenter).playBgm();
        } else {
            ((QuickExercisePresenter) mPresenter).releaseBgm();
        }
    }

    @Override
    public void finish() {
        ((QuickExercisePresenter) mPresenter).cancelTimer();
        super.finish();
    }

    @Override
    public void showMissions(LinkedList<ExerciseMissionData> missionList, int current, int total) {
        stateView.setVisibility(View.GONE);
        // The board is not added while the guide dialog is showing; later calls to showMissions
        // retry until it has been added once.
        if (!scriptBoardAdded && !getContextDelegate().isFragmentShown(ExerciseGuideDialogFragment.class)) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // wm布局设置高,不要使用match parent
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            int buttonHeight = ToastUtils.dpToPx(44);
            int tipHeight = tipView.getVisibility() == View.VISIBLE ? tipView.getHeight() : 0;
            // The board takes the larger of screen height and container height, minus the bottom
            // button and any visible tip. Example: screen 2000, status bar 80, button 132 px, no
            // tip gives 1788; container 1900 gives 1768; 1788 is used.
            int boardHeight = Math.max(DeviceUtils.getScreenHeight() - statusBarHeight - buttonHeight - tipHeight,
                    exerciseContainer.getHeight() - buttonHeight - tipHeight);
            layoutParams.height = boardHeight;
            layoutParams.gravity = Gravity.BOTTOM;
            // FLAG_NOT_TOUCH_MODAL lets touches outside the board pass to the activity window
            // below, so the buttons above still work.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            getWindowManager().addView(scriptBoard, layoutParams);
            scriptBoardAdded = true;
        }
        questionNumber.setText(ResourceUtils.getString(R.string.question_index_format, current, total));
        // The list must hold at least three missions: index 1 is the focused question, and indexes
        // 0 and 2 are the items above and below it.
        ExerciseMissionData focusMission = missionList.get(0);
        if (StringUtils.isEmpty(focusMission.getUserAnswer())
        ) {
            // 每个题目如果是空，则设置一个空格防止不显示
            focusMission.setUserAnswer(" ");
        }
        firstItem.renderViews(missionList.get(0), false);
        focusItem.renderViews(missionList.get(1), true);
        secondItem.renderViews(missionList.get(2), false);

        // 更新手写小图
        captureItem.render(missionList.get(1), null);
    }

    @Override
    public void showMission(ExerciseMissionData mission) {
        // Only the focused item is re-rendered here; the item above and the item below keep their
        // current content.
        focusItem.renderViews(mission, true);
        ExerciseMissionData focusMission = mission;
        if (StringUtils.isNotEmpty(focusMission.getUserAnswer())) {
            setNextEnabled(true);
        }
    }

    @Override
    public TextView getPrimaryButton() {
        // The presenter receives the time label as its primary button and the next-question label
        // as its secondary one.
        return timeText;
    }

    @Override
    public TextView getSecondaryButton() {
        return nextText;
    }

    @Override
    public void showState(StateData.StateViewState state) {
        stateView.setVisibility(View.VISIBLE);
        stateView.refreshStateView(new StateData().setState(state));
        // A tap on the state view retries loading; the listener removes itself first, so repeated
        // taps cannot start several loads.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setOnClickListener(null);
                ((QuickExercisePresenter) mPresenter).loadQuestions();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (scriptBoard != null) {
            scriptBoard.setScriptInputListener(null);
        }
        // isAttachedToWindow exists only from KitKat onward; older platforms rely on the
        // scriptBoardAdded flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (scriptBoard != null && scriptBoard.isAttachedToWindow()) {
                // The board window is removed synchronously before super.onDestroy, so it does not
                // outlive the activity's window.
                getWindowManager().removeViewImmediate(scriptBoard);
            }
        } else {
            if (scriptBoard != null && scriptBoardAdded) {
                getWindowManager().removeViewImmediate(scriptBoard);
            }
        }

        // Dropping queued runnables stops a delayed animation from starting on views of a
        // destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 仅在状态页显示时允许返回
        if (stateView != null && stateView.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    /**
     * Lets showQuickExercise tell its caller when the guide step is over, whether the guide was
     * shown or skipped.
     */
    public interface GuideCallback {
        void onComplete();
    }
}
