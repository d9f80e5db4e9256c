/*
 * Shows the result page after an exercise: it validates the launching intent, shows a loading
 * state, and on the first pre-draw asks the presenter to load the exam. The presenter answers
 * through showState, showExam and showCachedExam. These fill the header, score and result views,
 * then hand the subject-specific content to a subclass through bindContent. isAllCorrect, computed
 * from the loaded exam, picks the avatar view, the right or wrong container and whether the
 * celebrate dialog opens. Submitting goes from the submit button through SubmitLimitDialog and a
 * DIALOG_BUTTON_CLICKED broadcast to a screenshot sent by HomeworkSubmitter. Sharing opens
 * OralExerciseShareDialog from the share button or from a ShareEvent.
 */
package com.vallenix.android.leo.activity.exercise

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.extension.runOnUIThreadDelayed
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.QuestionTyped
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.datasource.Model
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.ShareEvent
import com.vallenix.android.leo.fragment.dialog.ExerciseCelebrateDialog
import com.vallenix.android.leo.fragment.dialog.OralExerciseShareDialog
import com.vallenix.android.leo.fragment.dialog.SubmitLimitDialog
import com.vallenix.android.leo.logic.HomeworkSubmitter
import com.vallenix.android.leo.mvp.MVPBaseActivity
import com.vallenix.android.leo.player.SoundEffectPlayer
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.util.ViewScreenshot
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply isEntryValid, to accept or reject the launching model, and bindContent, to
 * draw the per-question content; the rest of the page flow lives here.
 */
abstract class AbsResultActivity<E : AbsExamVO<out QuestionTyped>, P : ExercisePresenter<E>> : MVPBaseActivity<ExamContract.ExamView<E>, ExamContract.ExamModel<E>, P>(), ExamContract.ExamView<E> {

    /**
     * Created on first access through shareDelegate and reused for every share dialog; it logs a
     * cancel with the exercise type at the time of the click.
     */
    private val shareDelegateLazy = lazy {
        object : OralExerciseShareDialog.ShareDialogCallback() {
            override fun onCancelClicked() {
                logger.extra("type", getExerciseType()).logClick(getFrogPage(), "cancelButton")
            }
        }
    }

    protected val shareDelegate: OralExerciseShareDialog.ShareDialogCallback
        get() = shareDelegateLazy.value

    /**
     * Created in onCreate only after validation passes, so it stays null when the activity
     * finishes early; onDestroy releases it through a null-safe call.
     */
    private var soundPlayer: SoundEffectPlayer? = null
    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a recreated activity does not open
     * the celebrate dialog a second time.
     */
    private var isCelebrateShown = false
    /**
     * True between onSaveInstanceState and the next onResume; onDestroy keeps the presenter cache
     * while it is set, so recreation can reuse the loaded exam.
     */
    private var isStateSaved = false
    /**
     * Read only through getExerciseType, which subclasses may override; within this class it keeps
     * its initial 0.
     */
    private var exerciseType = 0
    /**
     * When true, the next onResume asks the presenter for showShareResult and clears the flag, so
     * the refresh runs once.
     */
    private var needRefresh = false
    /**
     * Set in showCachedExam; true only for a non-empty exam with every answer correct, e.g. 10 of
     * 10 gives true, 9 of 10 and 0 of 0 give false.
     */
    private var isAllCorrect = false
    /**
     * Only the value "from.exercise" turns on entry validation and the celebrate dialog.
     */
    private var entrySource: String? = null

    @BindView(R.id.image_wrong_avatar)
    lateinit var wrongAvatarImageView: ImageView

    @BindView(R.id.image_avatar)
    lateinit var avatarImageView: ImageView

    @BindView(R.id.text_nick)
    lateinit var nickTextView: TextView

    @BindView(R.id.text_date)
    lateinit var dateTextView: TextView

    @BindView(R.id.text_question_num)
    lateinit var numText: TextView

    @BindView(R.id.text_time)
    lateinit var timeText: TextView

    @BindView(R.id.text_right_answer_num)
    lateinit var rightAnswerText: TextView

    @BindView(R.id.text_rule_type)
    lateinit var ruleTypeText: TextView

    @BindView(R.id.text_exercise_title)
    lateinit var exerciseTitleText: TextView

    @BindView(R.id.btn_submit)
    lateinit var submitBtn: View

    @BindView(R.id.state_view)
    lateinit var stateView: StateView

    @BindView(R.id.container_complete)
    lateinit var completeContainer: ScrollView

    @BindView(R.id.container_right)
    lateinit var rightContainer: RelativeLayout

    @BindView(R.id.capture_container)
    lateinit var captureContainer: LinearLayout

    @BindView(R.id.container_wrong)
    lateinit var wrongContainer: RelativeLayout

    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar

    @BindView(R.id.container_bottom_bar)
    lateinit var bottomBarContainer: View

    @BindView(R.id.wrong_book_bubble)
    lateinit var wrongBookBubble: MyLottieView

    @BindView(R.id.container_exercise_detail_content)
    lateinit var exerciseDetailContentContainer: View

    /**
     * Called only for the "from.exercise" entry, with the model looked up from the intent's "uri";
     * returning false makes onCreate finish before any view is set up.
     */
    abstract fun isEntryValid(examUri: Model?): Boolean

    override fun getPresenter(): P {
        return getInstance(this, 1) as P
    }

    override fun getModel(): ExamContract.ExamModel<E> {
        // The model asks the presenter for each request when it needs one, so requests reflect the
        // presenter's current state rather than a value fixed here.
        return ExamRemoteModel<E> { (mPresenter as P).createRequest() }
    }

    /**
     * Runs in a Runnable posted on completeContainer after the shared result views are filled, so
     * it sees the header, counts and container visibility already set.
     */
    abstract fun bindContent(vo: E)

    override fun getFrogPage() = "exerciseResultPage"

    override fun getLayoutId(): Int {

        return R.layout.activity_exercise_result
    }

    protected open fun getExerciseType() = exerciseType

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Validation comes before any state is read; on failure the early return skips the sound
        // player and initViews.
        if (!validateIntent()) {
            finish()
            return
        }
        isCelebrateShown = state?.getBoolean(KEY_SHOW_CELEBRATE_DIALOG, false) ?: false
        soundPlayer = SoundEffectPlayer(this, intArrayOf(R.raw.section_pass))
        initViews()
    }

    private fun validateIntent(): Boolean {
        entrySource = intent.getStringExtra("_kf")
        if (entrySource == "from.exercise") {
            var examUri = intent.getParcelableExtra<Uri>("uri")
            val model =
                ModelDataSource.get(examUri)
            if (!isEntryValid(model)) {
                return false
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        isStateSaved = false
        if (needRefresh) {
            (mPresenter as P).showShareResult()
            needRefresh = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag goes into the bundle before super so it is stored with the rest of the saved
        // state.
        outState.putBoolean(KEY_SHOW_CELEBRATE_DIALOG, isCelebrateShown)
        super.onSaveInstanceState(outState)
        isStateSaved = true
    }

    override fun onDestroy() {
        super.onDestroy()
        soundPlayer?.release()
        // A destroy that follows a state save, as in a configuration change, keeps the cache; any
        // other destroy clears it.
        if (!isStateSaved) {
            (mPresenter as P).clearCache()
        }
    }

    private fun initViews() {
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)


        titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            override fun onBackIntercepted() = false.also {
                logger.extra("type", getExerciseType()).logClick(getFrogPage(), "closeButton")
            }
        })
        // Taps on the loading view do nothing until showState installs a retry listener.
        stateView.setOnClickListener(null)
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(StateData.StateViewState.loading))
        // The listener removes itself first so it fires only once; returning false cancels that
        // first frame, and the exam load starts 100 ms later.
        completeContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            override fun onPreDraw(): Boolean {
                completeContainer.viewTreeObserver.removeOnPreDrawListener(this)
                completeContainer.postDelayed({
                    (mPresenter as P).loadExam()
                }, 100)
                return false
            }
        })
    }

    /**
     * Hides the loading view and sets the wrong-book entrance.
     */
    override fun showExam(vo: E?) {
        stateView.visibility = View.GONE
        updateWrongBookEntrance(vo)
    }

    override fun showState(state: StateData.StateViewState) {
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(state))
        // The listener clears itself and shows loading before reloading, so one tap starts one
        // loadExam.
        stateView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                stateView.setOnClickListener(null)
                stateView.refreshStateView(StateData().setState(StateData.StateViewState.loading))
                (mPresenter as P).loadExam()
            }
        })
    }

    override fun showCachedExam(vo: E?) {
        // Must run before updateHeader, whose avatar choice reads isAllCorrect.
        isAllCorrect = (vo?.questionCnt ?: 0) > 0 && vo?.questionCnt == vo?.correctCnt
        updateHeader(vo)
        completeContainer.visibility = View.VISIBLE
        captureContainer.visibility = View.VISIBLE
        // The dialog opens only when entering from an exercise with every answer correct, an
        // encourage payload present and no earlier showing; the flag is set first so later calls
        // skip it.
        if (entrySource == "from.exercise" && isAllCorrect && vo?.encourage != null && !isCelebrateShown) {
            isCelebrateShown = true
            showCelebrateDialog(vo)
        }
        updateResultViews(vo!!)
        updateSubmitButton()

    }

    private fun updateHeader(vo: AbsExamVO<*>?) {
        // getAvatarView picks the right or wrong avatar from isAllCorrect, so the avatar lands in
        // whichever container is visible.
        UserHelper.getInstance().loadAvatar(
            this,
            getAvatarView(),
            R.mipmap.icon_home_avatar_default
        )
        nickTextView.text =
            UserHelper.getInstance().getNickNameOrDefault(
                ResourceUtils.getString(R.string.abs_result_my_baby)
            )

        // Falls back to the server time when the exam has no updatedTime.
        val showTime =  if (vo?.updatedTime != null) vo.updatedTime else TimeUtils.getServerTime()
        dateTextView.text = TimeUtils.formatDate(showTime)
    }

    private fun updateWrongBookEntrance(vo: E?) {
        if (vo != null && vo.isShowWrongBookEntranceInExerciseResultPage) {
            titleBar.rightView().visibility = View.VISIBLE
            // Installs a new delegate object that overrides only onRightClick, which logs the tap
            // and opens "/eagle/wrongBook" at index 0.
            titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
                override fun onRightClick() {
                    super.onRightClick()
                    logger.logClick(getFrogPage(), "errorBook")
                    ARouter.getInstance().build("/eagle/wrongBook").withInt("index", 0)
                        .withString("from", "exerciseResultPage").navigation(this@AbsResultActivity)
                }
            })
            showWrongBookBubble()
            // Hides the bubble 3000 ms after the entrance appears; showWrongBookBubble schedules
            // the same hide.
            Runnable {
                hideWrongBookBubble()
            }.runOnUIThreadDelayed(this,3000)
        } else {
            titleBar.rightView().visibility = View.GONE
        }
    }

    private fun showWrongBookBubble() {
        // The preference is set once the bubble starts, so the bubble plays only while the stored
        // flag is false.
        if (!PrefStore.getInstance().isExerciseResultWrongBookBubbleShow) {
            wrongBookBubble.visibility = View.VISIBLE
            wrongBookBubble.setImageAssetsFolder("lottie/wrong_book_bubble/images")
            wrongBookBubble.setAnimation("lottie/wrong_book_bubble/data.json")
            // The Lottie animation loops until hideWrongBookBubble cancels it.
            wrongBookBubble.repeatCount = LottieDrawable.INFINITE
            wrongBookBubble.playAnimation()
            logger.logEvent("exerciseResultPageToast","display")
            Runnable {hideWrongBookBubble()}.runOnUIThreadDelayed(this, 3000)
            PrefStore.getInstance().isExerciseResultWrongBookBubbleShow = true
        }
    }

    private fun hideWrongBookBubble() {
        wrongBookBubble.visibility = View.GONE
        wrongBookBubble.cancelAnimation()
    }

    /**
     * Plays the pass sound and opens ExerciseCelebrateDialog with the rank flag, keypoint,
     * keypoint id and correct count.
     */
    private fun showCelebrateDialog(vo: E) {
        soundPlayer!!.play(
            R.raw.section_pass
        )
        val args = Bundle()
        args.putBoolean(
            "is_show_rank",
            vo.isShowRank
        )
        args.putString("keypointName", vo.keypoint)
        args.putInt("keypointId", vo.keypointId)
        args.putInt("count", vo.correctCnt)
        val encourage = vo.encourage
        // "msg" carries the encourage object as JSON, or null when there is none.
        var msg: String? = null
        if (encourage != null) {
            msg = encourage.writeJson()
        }
        args.putString("msg", msg)
        mContextDelegate.showDialog(ExerciseCelebrateDialog::class.java, args)

    }

    private fun updateResultViews(vo: E) {
        updateTitleAndScores(vo)
        // isAllCorrect makes exactly one of the right and wrong containers visible.
        rightContainer.visibility = if ( isAllCorrect) View.VISIBLE else View.GONE
        wrongContainer.visibility =  if (!isAllCorrect) View.VISIBLE else View.GONE
        numText.text = vo.questionCnt.toString()

        // The rule type is turned into a display name and placed into the question_name_format
        // string.
        val info = ResourceUtils.getString(
            R.string.question_name_format,
            ExerciseUtils.getExerciseNameByType(vo.ruleType))
        ruleTypeText.text = info
        completeContainer.post(Runnable {
            bindContent(vo)
        })

    }

    private fun updateTitleAndScores(vo: E) {
        exerciseTitleText.text = vo.keypoint
        rightAnswerText.text = ResourceUtils.getString(
            R.string.abs_result_correct_count,
            vo.correctCnt
        )
        timeText.text = ResourceUtils.getString(
            R.string.abs_result_total_time_cost,
            formatCostTime()
        )
    }


    private fun updateSubmitButton() {
        // The submit button is visible only while the presenter's isLoading() returns true.
        submitBtn.visibility = if ((mPresenter as P).isLoading()) View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        super.onBackPressed()
        logger.logClick(getFrogPage(), "closeButton")
    }

    @OnClick(R.id.btn_submit)
    fun onSubmitClick() {
        logger.logClick(getFrogPage(), "submitHomework")
        submitExercise()
    }

    @OnClick(R.id.btn_share)
    fun onShareClick() {
        logger.extra("type", getExerciseType()).logClick(getFrogPage(), "shareButton")
        showShareDialog()
    }

    @OnClick(R.id.btn_retry)
    fun onRetryClick() {
        // Refreshes through the presenter, then closes this page.
        logger.logClick(getFrogPage(), "tryAgain")
        (mPresenter as P).refresh()
        finish()
    }


    /**
     * Delivered on the main thread; it opens the same share dialog as the share button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareEvent(event: ShareEvent) {
        showShareDialog()
    }

    /**
     * Needs the presenter's currentVo and its keypoint; each !! throws when they are null.
     */
    open fun showShareDialog() {

        val args = Bundle()
        val costTime = formatCostTime()
        val questionCount = (mPresenter as P).currentVo!!.questionCnt
        val correctCount = (mPresenter as P).currentVo!!.correctCnt
        val isTextOnly = (mPresenter as P).textOnly
        val vo =  (mPresenter as P).currentVo!!
        val id = vo.id
        val updateTime = vo.updatedTime
        val keypoint =  (mPresenter as P).currentVo!!.keypoint!!
        val ruleType =  (mPresenter as P).currentVo!!.ruleType
        val costTimeExam = (mPresenter as P).exerciseExamData.extraInfo.costTime
        val questionCntExam = (mPresenter as P).exerciseExamData.extraInfo.questionCnt

        // The config is passed as a JSON string under "share_config", with values in the
        // ShareConfig constructor's order, combining currentVo counts with
        // exerciseExamData.extraInfo values.
        args.putString(
            "share_config",
            JsonUtils.toJson(
                OralExerciseShareDialog.ShareConfig(
                    costTime,
                    questionCount,
                    correctCount,
                    isTextOnly,
                    id,
                    updateTime,
                    keypoint,
                    ruleType,
                    costTimeExam,
                    questionCntExam
                )
            )
        )
        // The cancel callback is set on the returned dialog, so cancelling logs through
        // shareDelegate.
        mContextDelegate.showDialog(
            OralExerciseShareDialog::class.java,
            args
        )
            .cancelCallback = shareDelegate
    }

    /**
     * Open so a subclass can change how submitting starts; this version uses the page name
     * "exerciseResultWinodws".
     */
    open fun submitExercise() {
        val pageName = "exerciseResultWinodws"
        showSubmitDialog(pageName)
    }

    private fun showSubmitDialog(pageName: String) {
        // When hasMore() is true, SubmitLimitDialog opens and its confirmation returns as a
        // broadcast; otherwise a toast says the exercise was already submitted.
        if ((mPresenter as P).hasMore()) {
            logger.logEvent(pageName, "submitHomework")
            val bundle = Bundle()
            bundle.putString("frog_page", pageName)
            mContextDelegate.showDialog(SubmitLimitDialog::class.java, bundle)
        } else {
            ToastUtils.showToast(R.string.abs_result_exercise_submitted)
        }
    }

    /**
     * Registers this activity for DIALOG_BUTTON_CLICKED, the broadcast that carries the
     * SubmitLimitDialog confirmation back to onBroadcast.
     */
    override fun onCreateBroadcastConfig(): BroadcastManager {
        return super.onCreateBroadcastConfig()
            .addCallback("DIALOG_BUTTON_CLICKED", this)
    }

    override fun onBroadcast(intent: Intent) {
        super.onBroadcast(intent)
        // isDialogFor limits the action to SubmitLimitDialog shown by this activity, so buttons of
        // other dialogs are ignored.
        if ("DIALOG_BUTTON_CLICKED" == intent.action && DialogButtonClickedIntent(intent).isDialogFor(
                activity,
                SubmitLimitDialog::class.java
            )
        ) {
            submitOnlineExercise()
        }
    }

    private fun submitOnlineExercise() {
        // Captures a band of the parent as wide as the parent, from the content's top over its
        // height; e.g. top 200 and height 1500 give rows 200 to 1700.
        val contentContainer = exerciseDetailContentContainer.parent as ViewGroup
        val y = exerciseDetailContentContainer.top
        val height = exerciseDetailContentContainer.height
        val bitmapTemp = ViewScreenshot.captureRegion(
            contentContainer,
            0, y, contentContainer.width, height
        )
        // Both callbacks recycle the screenshot once HomeworkSubmitter is done with it.
        HomeworkSubmitter.submitExamImage(
            activity,
            HomeworkSubmitter.getClass(),
            bitmapTemp,
            (mPresenter as P).exerciseExamData.extraInfo,
            {
                bitmapTemp.recycle()
            },
            {
                bitmapTemp.recycle()
            }
        )

    }

    /**
     * Returns avatarImageView when every answer is correct and wrongAvatarImageView otherwise.
     */
    private fun getAvatarView(): ImageView {
        return if (isAllCorrect) avatarImageView else wrongAvatarImageView
    }

    /**
     * Formats the presenter's currentVo costTime as a duration, or returns empty text while no
     * exam is loaded.
     */
    private fun formatCostTime(): String {
        var costTime = ""
        if ((mPresenter as P).currentVo != null) {
            costTime =
                TimeUtils.formatMillisDuration(
                    (mPresenter as P).currentVo!!.costTime
                )
        }
        return costTime
    }

    companion object {
        /**
         * The bundle key under which isCelebrateShown survives recreation.
         */
        private const val KEY_SHOW_CELEBRATE_DIALOG = "isCelebrateShowed"
    }
}
