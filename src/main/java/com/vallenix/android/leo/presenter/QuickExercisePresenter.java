/*
 * Runs a timed handwriting exercise. Questions load through the model and become mission pages,
 * padded by an empty page at each end, and are shown through a sliding window of three pages.
 * loadQuestions must run first, because it creates the sound players and its callback fills the
 * list and starts the guide; after that, showReadyAndStart plays the prepare animation and music
 * and starts the timer. As a ScriptBoard listener, the presenter checks recognized handwriting
 * against the current page's answer, and saveStrokes either advances to the next page or, on the
 * last question, awards points and routes to the result page. The view must be an activity, since
 * it is cast to several activity types.
 */
package com.vallenix.android.leo.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.json.JsonUtils;
import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.activity.QuickExerciseActivity;
import com.vallenix.android.leo.activity.base.LeoBaseActivity;
import com.vallenix.android.leo.constant.PageFrom;
import com.vallenix.android.leo.data.ExerciseMissionData;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.data.Point;
import com.vallenix.android.leo.data.QuestionVO;
import com.vallenix.android.leo.data.StateData;
import com.vallenix.android.leo.data.UserPointVO;
import com.vallenix.android.leo.datasource.PrefStore;
import com.vallenix.android.leo.fragment.dialog.ExerciseGuideDialogFragment;
import com.vallenix.android.leo.fragment.dialog.ExercisePrepareDialog;
import com.vallenix.android.leo.fragment.dialog.ExerciseTipDialog;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.mvp.BasePresenterImpl;
import com.vallenix.android.leo.network.api.LeoApiService;
import com.vallenix.android.leo.network.base.RequestCallback;
import com.vallenix.android.leo.player.AudioPlayer;
import com.vallenix.android.leo.player.SoundEffectPlayer;
import com.vallenix.android.leo.ui.ScriptBoard;
import com.vallenix.android.leo.user.UserHelper;
import com.vallenix.android.leo.utils.ErrorScriptLogger;
import com.vallenix.android.leo.utils.ListUtils;
import com.vallenix.android.leo.utils.QuestionConverter;
import com.vallenix.android.leo.utils.TimeUtils;
import com.vallenix.android.solar.common.base.BaseActivity;
import com.vallenix.android.solarcommon.DeviceConfig;
import com.vallenix.android.solarcommon.activity.FbActivity;
import com.vallenix.android.solarcommon.util.CollectionUtils;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.vallenix.android.solarcommon.util.StringUtils;
import com.vallenix.android.solarcommon.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.odaclass.mathcheck.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import retrofit2.Call;

public class QuickExercisePresenter extends BasePresenterImpl<QuickExerciseContract.QuickExerciseView, QuickExerciseContract.QuickExerciseModel>
        implements QuickExerciseContract.QuickExercisePresenterContract, ScriptBoard.ScriptInputListener {

    /**
     * 倒计时总时长
     */
    private final long totalDuration = 60 * 60 * 1000;
    /**
     * Index into bgmIds, picked once per presenter, so playBgm replays the same track that
     * showReadyAndStart started.
     */
    private final int bgmIndex;

    /**
     * Holds every mission, with an empty page at index 0 and at the end; for n questions the size
     * is n+2 and the real questions sit at indices 1 through n.
     */
    private LinkedList<ExerciseMissionData> missionList = new LinkedList<>();
    /**
     * Window of three consecutive pages of missionList (previous, current, next); index 1 holds
     * the current question while the window slides with currentIndex.
     */
    LinkedList<ExerciseMissionData> visibleMissions = new LinkedList<>();

    private CountDownTimer countDownTimer;
    /**
     * Milliseconds spent so far, derived from the countdown and passed into the share URI on
     * success.
     */
    private long elapsedTime;
    /**
     * Countdown left. startTimer resumes from here, so cancelling and starting again continues the
     * session instead of restarting the full hour.
     */
    private long remainingTime = totalDuration;
    private AudioPlayer bgmPlayer;
    private int[] bgmIds = new int[]{R.raw.mission_bgm0, R.raw.mission_bgm1, R.raw.mission_bgm2, R.raw.mission_bgm3};
    private SoundEffectPlayer soundPlayer;

    /**
     * Position of the current question in missionList; it starts at 1 because index 0 is the empty
     * lead page.
     */
    private int currentIndex;
    /**
     * Count of real questions, excluding the two padding pages.
     */
    private int questionCount;
    /**
     * Created lazily by getResultModel and then reused.
     */
    private QuickExerciseContract.QuickExerciseNavigator sessionModel;
    /**
     * Set on cancel so that ticks already queued stop updating remainingTime and the button text.
     */
    private boolean timerPaused;
    private boolean loaded = false;
    /**
     * Set by saveStrokes just before it clicks the secondary button itself; read and reset through
     * isAutoAdvancing and setAutoAdvancing.
     */
    private boolean autoAdvancing = false;
    private PageFrom pageFrom;

    public QuickExercisePresenter(PageFrom pageFrom) {
        super();
        this.pageFrom = pageFrom;
        // bgmIds has four entries, so this yields 0 to 3, always a valid index.
        bgmIndex = new Random().nextInt(bgmIds.length);
    }

    public void loadQuestions() {
        // Players are built here because they use mView's context; every later sound or music call
        // assumes loadQuestions has already run.
        soundPlayer = new SoundEffectPlayer(mView.getContext(), new int[]{R.raw.right_answer, R.raw.wrong_answer,
                R.raw.skip_question, R.raw.click, R.raw.ready_go});
        bgmPlayer = new AudioPlayer(mView.getContext());
        // Both callbacks return Kotlin Unit, hence the method references to the private handlers
        // below.
        mModel.loadQuestions(mView.getRequestOwner(), this::onQuestionsLoaded, this::onQuestionsFailed);
    }

    @Nullable
    private Unit onQuestionsLoaded(List<? extends QuestionVO> list) {
        // An empty list shows the failed state and leaves loaded false and missionList empty, so a
        // later showReadyAndStart does nothing beyond its network check.
        if (list.isEmpty()) {
            mView.showState(StateData.StateViewState.failed);
            return null;
        }
        loaded = true;
        questionCount = list.size();
        List<ExerciseMissionData> exerciseMissionList = QuestionConverter.toExerciseMissionList((List<QuestionVO>) list);
        missionList.addAll(exerciseMissionList);
        // Padding at both ends lets the window hold three pages on the first and last question.
        // With two questions q1 and q2, missionList becomes [empty, q1, q2, empty] and the window
        // starts as [empty, q1, q2].
        missionList.add(0, new ExerciseMissionData()); // first virtual page
        missionList.add(missionList.size(), new ExerciseMissionData()); // last virtual page
        visibleMissions.add(missionList.get(0));
        visibleMissions.add(missionList.get(1));
        visibleMissions.add(missionList.get(2));

        currentIndex = 1;
        // When the view's guide completes, the prepare animation starts without being forced over
        // the guide dialog.
        mView.showQuickExercise(new QuickExerciseActivity.GuideCallback() {
            @Override
            public void onComplete() {
                showReadyAndStart(false);
            }
        });
        return null;
    }

    @Nullable
    private Unit onQuestionsFailed(RequestCallback.FailedReason failedReason) {
        // Network errors get their own state; every other reason shows a generic failure.
        if (failedReason.equals(RequestCallback.FailedReason.NET_ERROR)) {
            mView.showState(StateData.StateViewState.noNetwork);
        } else {
            mView.showState(StateData.StateViewState.failed);
        }
        return null;
    }

    public void showReadyAndStart(boolean forceShowDialog) {
        // The network state is refreshed before it is read, so the check reflects the current
        // connection.
        DeviceConfig.getInstance().refreshNetworkState();
        if (DeviceConfig.getInstance().isNetworkAvailable()) {
            // Empty only before a successful load.
            if (missionList.size() > 0) {
                // 准备动画
                if (!((LeoBaseActivity) mView).getContextDelegate().isFragmentShown(ExerciseGuideDialogFragment.class) || forceShowDialog) {
                    ((BaseActivity) mView).getContextDelegate().showDialog(ExercisePrepareDialog.class).setAnimationListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The animation can end after the view detaches, so the rest runs only
                            // while mView is set.
                            if (mView != null) {
                                getResultModel().openShare();
                                ((BaseActivity) mView).getContextDelegate().dismissDialog(ExercisePrepareDialog.class);
                                // Music starts together with the timer; if the activity was paused
                                // during the animation, the track is paused at once.
                                bgmPlayer.playResource(bgmIds[bgmIndex]);
                                if (((FbActivity) mView).isPaused()) {
                                    bgmPlayer.pause();
                                }
                                startTimer();
                            }
                        }
                    });
                    // The ready sound plays alongside the dialog animation.
                    soundPlayer.play(R.raw.ready_go);
                }
                // The missions are shown whether or not the prepare dialog was displayed.
                mView.showMissions(visibleMissions, currentIndex, questionCount);
            }
        } else {
            mView.showState(StateData.StateViewState.noNetwork);
        }
    }

    /**
     * Returns false once currentIndex reaches the last real question. With 5 questions missionList
     * has 7 entries, so this is true for indices 1 to 4 and false at 5.
     */
    public boolean hasNext() {
        return (currentIndex < missionList.size() - 2);
    }

    public void moveToNext() {
        // The window slides one page right only when a page exists beyond the new current one.
        // With 5 questions, moving from 4 to 5 drops page 3 and appends the trailing empty page 6;
        // moving past 5 changes only currentIndex.
        currentIndex++;
        if (currentIndex + 1 < missionList.size()) {
            visibleMissions.removeFirst();
            visibleMissions.addLast(missionList.get(currentIndex + 1));
            mView.showMissions(visibleMissions, currentIndex, questionCount);
        }
    }

    @Override
    public boolean interceptTouch(float x, float y) {
        // Returns false for every point, so no touch is intercepted.
        return false;
    }

    @Override
    public void onInputStart() {
        mView.getSecondaryButton().setEnabled(false);
    }

    @Override
    public boolean shouldRecognize(String latex, boolean isSure) {
        // The current question is the middle entry of the window, and only an exact string match
        // with rightAnswer counts as correct.
        ExerciseMissionData data = visibleMissions.get(1);
        // 与正确答案比较
        boolean equals = latex.equals(data.rightAnswer);
        // A wrong answer is marked only once the recognizer is sure; an uncertain mismatch just
        // returns false, with no sound and no error mark.
        if (!equals && isSure) {
            data.setErrorState(1);
            playWrongSound();
            // The index is captured so that the delayed reset is skipped if the user moves to
            // another question within the 300 ms.
            int index = currentIndex;
            LeoRuntime.getInstance().postToWorkerDelayed(new Runnable() {
                @Override
                public void run() {
                    // 300ms 后若仍停留在该题，清除错误的作答
                    if (currentIndex == index) {
                        ExerciseMissionData data = visibleMissions.get(1);
                        // A page whose state has become 1 during the delay keeps its answer.
                        if (data.getState() != 1) {
                            data.setUserAnswer(" ");
                            data.setState(0);
                            if (mView != null) {
                                mView.showMission(data);
                            }
                        }
                    }
                }
            }, 300);
        }
        return equals;
    }

    @NonNull
    @Override
    public List<String> getHints() {
        // Before loading the window is empty, so no hint is offered; otherwise the single hint is
        // the current question's correct answer.
        if (visibleMissions == null || visibleMissions.size() <= 2) {
            return new ArrayList<>();
        } else {
            ExerciseMissionData data = visibleMissions.get(1);
            return Collections.singletonList(data.rightAnswer);
        }
    }

    @Override
    public void onRecognized(String latex, @Nullable List<Point[]> pointsList) {
        // The window needs at least its previous and current pages before an answer can be stored.
        if (CollectionUtils.isEmpty(visibleMissions) || visibleMissions.size() < 2) {
            return;
        }
        ExerciseMissionData data = visibleMissions.get(1);
        if (StringUtils.isNotEmpty(latex)) {
            // Stores the recognized LaTeX converted to display symbols as the user's answer.
            data.setUserAnswer(QuestionConverter.toDisplaySymbols(latex));
            if (!data.isRight()) {
                // A wrong answer with captured strokes is logged as JSON together with the model's
                // progress, the original question content and the raw LaTeX.
                if (!CollectionUtils.isEmpty(pointsList)) {
                    String pointsJson = JsonUtils.toJsonList(pointsList, new TypeToken<List<Point[]>>(){});
                    ErrorScriptLogger.INSTANCE.logExercisePage(mModel.getProgress(), data.contentOrigin, pointsJson, latex);
                }
            }
        } else {
            // When nothing is recognized, the page shows a question mark and its state resets to
            // 0.
            data.setUserAnswer("?");
            data.setState(0);
        }
        mView.showMission(data);
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public boolean saveStrokes(boolean right, List<Point[]> allStrokes) {
        // This is the same page object as the window's middle entry, because the window is filled
        // from missionList.
        ExerciseMissionData data = missionList.get(currentIndex);
        // Strokes are kept only for right answers, copied into a new list so that later changes to
        // allStrokes do not reach the page.
        if (!right) {
            data.setStrokes(null);
        } else {
            playRightSound();
            data.setStrokes(new LinkedList(allStrokes));
        }
        // The last real question ends the session whether the answer was right or wrong; with 5
        // questions this is currentIndex 5 of 7 entries.
        if (currentIndex == missionList.size() - 2) {
            // Points are awarded only when getTypeFourPoints is positive. The dialog shows the
            // amount, and the local total is raised before submitPoints reports the reward.
            if (UserHelper.getInstance().getTypeFourPoints() > 0) {
                ExerciseTipDialog dialog = ((LeoBaseActivity) mView).getContextDelegate().showDialog(ExerciseTipDialog.class);
                int points = UserHelper.getInstance().getTypeFourPoints();
                dialog.setContent(ResourceUtils.getString(R.string.complete_exercise_format, points));
                int p = UserHelper.getInstance().getUser().getPoints();
                UserHelper.getInstance().setPoints(points + p);
                submitPoints();
            }
            getResultModel().openRetry();
            // Cancelling before navigating keeps onFinish from also sending the user to the
            // incomplete result page.
            cancelTimer();
            // exercise is completed
            navigateToResult(true);
        } else {
            // A right answer on any other question advances by clicking the secondary button, with
            // autoAdvancing set first; a wrong answer stays on the page.
            if (right) {
                autoAdvancing = true;
                mView.getSecondaryButton().performClick();
            }
        }
        // Returns true in every case.
        return true;
    }

    public boolean isAutoAdvancing() {
        return autoAdvancing;
    }

    public void setAutoAdvancing(boolean autoAdvancing) {
        this.autoAdvancing = autoAdvancing;
    }

    private void navigateToResult(boolean isSuccess) {
        // Without a model there is nothing to build the share URI from, so the method stops before
        // finishing the activity.
        if (mModel == null) {
            return;
        }
        ((LeoBaseActivity) mView).finish();
        if (isSuccess) {
            // Success carries the elapsed time and all pages, padding included, packed by the
            // model into a share URI.
            ARouter.getInstance()
                    .build("/eagle/result/quick")
                    .withString("_kf", "from.exercise")
                    .withParcelable("uri", mModel.buildShareUri(elapsedTime, missionList))
                    .navigation(mView.getContext());
        } else {
            // Failure opens the incomplete page with the keypointId, limit and exercise_type the
            // exercise was launched with; a missing int defaults to -1.
            Intent intent = ((LeoBaseActivity) mView).getIntent();
            int keypointId = intent.getIntExtra("keypointId", -1);
            int limit = intent.getIntExtra("limit", -1);
            ExerciseType exerciseType = (ExerciseType) intent.getSerializableExtra("exercise_type");
            ARouter.getInstance()
                    .build("/eagle/result/incomplete")
                    .withInt("keypointId", keypointId)
                    .withInt("limit", limit)
                    .withSerializable("exercise_type", exerciseType)
                    .navigation(mView.getContext());
        }
    }

    private void submitPoints()  {
        // Reports the reward with the fixed argument "4", then refreshes the point list once that
        // succeeds.
        Call<String> addPointCall = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).addPoints("4");
        // This request has a null owner, while the follow-up request uses the view's owner only if
        // the view is still attached.
        addPointCall.enqueue(new RequestCallback<String>(null, addPointCall) {
            @Override
            public void onSuccess(String resp) {
                super.onSuccess(resp);
                Call<List<UserPointVO>> pointListCall = RetrofitManager.getInstance().createGeneralService(LeoApiService.class).getPointList();
                pointListCall.enqueue(new RequestCallback<List<UserPointVO>>(mView != null ? mView.getRequestOwner() : null, pointListCall) {
                    @Override
                    protected List<UserPointVO> convertData(List<UserPointVO> pointList) {
                        // Invalid entries are filtered out before the list is cached.
                        return ListUtils.filterValid(pointList);
                    }

                    @Override
                    public void onSuccess(List<UserPointVO> result) {
                        super.onSuccess(result);
                        PrefStore.getInstance().setPointList(result);
                    }

                    // Failures of either request show no error.
                    @Override
                    protected boolean shouldShowError() {
                        return false;
                    }
                });
            }

            @Override
            protected boolean shouldShowError() {
                return false;
            }

            @Override
            protected String convertData(String s) {
                return s;
            }
        });
    }

    public void startTimer() {
        // Any running timer is cancelled first, so two countdowns never tick at once.
        cancelTimer();
        timerPaused = false;
        // Counts down from remainingTime rather than totalDuration, ticking every 100 ms.
        countDownTimer = new CountDownTimer(remainingTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerPaused) {
                    remainingTime = millisUntilFinished;
                    // Elapsed time is the hour minus what is left: with 3,540,000 ms left it is
                    // 60,000 ms, which appears on the primary button.
                    elapsedTime = totalDuration - millisUntilFinished;
                    if (mView != null && !timerPaused) {
                        mView.getPrimaryButton().setText(TimeUtils.formatDuration(elapsedTime));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Running out the hour ends the session as incomplete.
                ToastUtils.showToast(R.string.not_finish_exercise_when_finish);
                navigateToResult(false);
            }
        };
        countDownTimer.start();
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            // Setting the flag before cancelling also stops ticks already delivered from writing
            // state.
            timerPaused = true;
            countDownTimer.cancel();
        }
    }

    @Override
    public void detachView() {
        // Releases both players once the view detaches.
        super.detachView();
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void resumeBgm() {
        if (bgmPlayer != null && bgmPlayer.getPaused()) {
            bgmPlayer.resume();
        }
    }

    public void pauseBgm() {
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
    }

    public void playSkipSound() {
        // The sound methods need soundPlayer, which loadQuestions creates.
        soundPlayer.play(R.raw.skip_question);
    }

    public void playClickSound() {
        soundPlayer.play(R.raw.click);
    }

    public void playRightSound() {
        soundPlayer.play(R.raw.right_answer);
    }

    public void playWrongSound() {
        soundPlayer.play(R.raw.wrong_answer);
    }

    public void releaseBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
    }

    public void playBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.playResource(bgmIds[bgmIndex]);
        }
    }

    @NonNull
    public QuickExerciseContract.QuickExerciseNavigator getResultModel() {
        // Created once from the model with the fixed page key and then reused; this requires
        // mModel to be set.
        if (sessionModel == null) {
            sessionModel = mModel.createNavigator(getPageKey());
        }
        return sessionModel;
    }


    private String getPageKey() {
        return "exercisePage";
    }
}
