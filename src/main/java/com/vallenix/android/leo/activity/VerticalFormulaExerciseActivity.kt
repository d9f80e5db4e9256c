/*
 * Runs a handwritten vertical-arithmetic exercise. The presenter loads questions and drives the
 * timer text, progress title and finish button through the view methods. A ScriptBoard, added over
 * the activity as its own window, captures handwriting and passes touches, recognition results and
 * strokes back to the presenter. The board is created on the first showQuestion and removed in
 * onDestroy after its listener is cleared. Pausing is shared by the lifecycle callbacks, the back
 * button and EventBus events, which all call pauseExercise or resumeExercise on the presenter.
 */
package com.vallenix.android.leo.activity

import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.data.Point
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.event.BooleanEvent
import com.vallenix.android.leo.event.GuideEvent
import com.vallenix.android.leo.event.ToggleModel
import com.vallenix.android.leo.event.VisibilityEvent
import com.vallenix.android.leo.fragment.dialog.ExerciseGuideDialog
import com.vallenix.android.leo.fragment.dialog.ExercisePauseDialog
import com.vallenix.android.leo.mvp.MVPBaseActivity
import com.vallenix.android.leo.presenter.VerticalFormulaContract
import com.vallenix.android.leo.presenter.VerticalFormulaPresenter
import com.vallenix.android.leo.ui.ScriptBoard
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.ui.VerticalExerciseMissionData
import com.vallenix.android.leo.ui.VerticalFormulaLayout
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solarcommon.util.ToastUtils as DimenUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.StringUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_vertical_formula_exercise.tip_view
import kotlinx.android.synthetic.main.activity_vertical_formula_exercise.title_bar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/vertical")
class VerticalFormulaExerciseActivity : MVPBaseActivity<VerticalFormulaContract.VerticalFormulaView, VerticalFormulaContract.VerticalFormulaModel, VerticalFormulaPresenter>(),
    VerticalFormulaContract.VerticalFormulaView {

    override fun getModel(): VerticalFormulaContract.VerticalFormulaModel? {
        return null
    }

    @BindView(R.id.formula_view)
    lateinit var formulaView: VerticalFormulaLayout

    @BindView(R.id.state_view)
    lateinit var stateView: StateView

    @BindView(R.id.text_used_time)
    lateinit var textUsedTime: TextView

    @BindView(R.id.container_exercise)
    lateinit var exerciseContainer: LinearLayout

    @BindView(R.id.text_finish)
    lateinit var textFinish: TextView

    /**
     * This is null until the first question is shown. After that it is a separate window added
     * through windowManager, so it has to be removed before the activity is destroyed.
     */
    private var scriptBoard: ScriptBoard? = null

    /**
     * This is true from onCreate until the first onPause, so the resume that directly follows
     * creation never shows the pause dialog. Each later resume can show it.
     */
    private var skipResumeDialog = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        skipResumeDialog = true
        initViews()
    }

    private fun initViews() {
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
        setupTitleBar()

        // The loading state stays until showQuestion hides the state view or showState replaces
        // the state.
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(StateData.StateViewState.loading))

        (mPresenter as VerticalFormulaPresenter).loadData()

        textFinish.setOnClickListener {
            (mPresenter as VerticalFormulaPresenter).onFinishClick()
        }
    }

    private fun setupTitleBar() {
        title_bar.setBackgroundColor(resources.getColor(R.color.white))
        title_bar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {

            override fun onRightClick() {
                (mPresenter as VerticalFormulaPresenter).skipQuestion()
                logger.extra("ruleType", 2)
                    .logClick(frogPage, "skipButton")
            }

            // Returning true consumes the back press, so the activity stays open. The pause dialog
            // is shown first, then the exercise is paused, and then the presenter updates the
            // dialog's state.
            override fun onBackIntercepted(): Boolean {
                logger.extra("ruleType", 2)
                    .logClick(frogPage, "backButton")
                mContextDelegate.showDialog(ExercisePauseDialog::class.java)
                (mPresenter as VerticalFormulaPresenter).pauseExercise()
                (mPresenter as VerticalFormulaPresenter).updatePauseDialogState()
                return true
            }
        })
    }

    private fun showScriptBoard() {
        // This guard makes repeated showQuestion calls reuse the one board instead of adding a
        // second window.
        if (scriptBoard != null) {
            return
        }
        scriptBoard = ScriptBoard(activity).apply {
            setAcceptInput(true)
            setSaveAllImage(true)
            setScriptInputListener(object : ScriptBoard.ScriptInputListener {
                override fun onInputStart() {
                    // do nothing
                }

                override fun interceptTouch(x: Float, y: Float): Boolean {
                    // The title bar's right view stays unclickable from this touch until
                    // onRecognized makes it clickable again.
                    title_bar.rightView().isClickable = false
                    val find = formulaView.onTouchPosition(x, y)
                    // If the touch hit a cell, or a cell holds focus, the finish button is
                    // disabled. The focused cell's tag, or null, goes to the presenter in either
                    // case, and the return value is whatever onTouchPosition reported.
                    val reference = formulaView.focusView?.tag as IntArray?
                    val reset = reference != null || find
                    if (reset) {
                        renderFinishButton(false)
                    }
                    (mPresenter as VerticalFormulaPresenter).onFocusChanged(reference)
                    return find
                }

                override fun getHints(): List<String> {
                    val hint = (mPresenter as VerticalFormulaPresenter).getHint()
                    // The presenter's single hint becomes a one-item list, and no hint gives an
                    // empty list.
                    return if (hint != null) listOf(hint) else emptyList()
                }

                override fun onRecognized(result: String, strokes: List<Array<Point>>?) {
                    (mPresenter as VerticalFormulaPresenter).onRecognized(result, strokes)
                    title_bar.rightView().isClickable = true
                }

                override fun shouldRecognize(text: String?, finishage: Boolean): Boolean {
                    return (mPresenter as VerticalFormulaPresenter).shouldRecognize(text)
                }

                override fun saveStrokes(finishage: Boolean, strokes: List<Array<Point>>?): Boolean {
                    (mPresenter as VerticalFormulaPresenter).saveStrokes(strokes)
                    // Reports the strokes as saved regardless of what the presenter does with
                    // them.
                    return true
                }

            })
        }

        val params =
            WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.width = WindowManager.LayoutParams.MATCH_PARENT

        // 设置canvas的高度
        // 状态栏高度
        val topStatusHeight = ScreenUtils.getStatusBarHeight(this)
        // 标题栏高度
        val titleBarHeight = DimenUtils.dpToPx(44)
        // 顶部提示时，ScriptBoard需要多减
        val tipHeight = if (tip_view.visibility == View.VISIBLE) {
            tip_view.height
        } else 0
        // 底部预留bottomHeight
        val bottomHeight = DimenUtils.dpToPx(58)
        // 按屏幕高度计算
        val mixHeight = DeviceUtils.getScreenHeight() - topStatusHeight - titleBarHeight - tipHeight - bottomHeight
        // 容器高度-标题栏-提示-底部预留bottomHeight
        val fixHeight = exerciseContainer.height - titleBarHeight - tipHeight - bottomHeight
        // 取两者较大值
        params.height = mixHeight.coerceAtLeast(fixHeight)
        // Anchored to the bottom and raised by bottomHeight, the board leaves the strip below it
        // uncovered.
        params.gravity = Gravity.BOTTOM
        // 底部距离
        params.y = bottomHeight
        // With FLAG_NOT_TOUCH_MODAL, touches outside the board's bounds go to the activity window
        // behind it, so the title bar and the bottom strip still receive input.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        windowManager.addView(scriptBoard, params)
    }

    override fun showTitle(number: String) {
        // The floating cell only gets the text. The focused cell stores the number as both text
        // and userAnswer, with state 3 when the number is non-blank and 0 when it is blank, so an
        // empty string clears that cell before formulaView.clear runs.
        formulaView.floatView?.gridData.apply {
            this?.text = number
        }
        formulaView.floatView?.refresh()

        formulaView.focusView?.gridData.apply {
            this?.text = number
            this?.userAnswer = number
            this?.state = if (StringUtils.isNotBlank(number)) 3 else 0
        }
        formulaView.focusView?.refresh()
        formulaView.clear()
    }

    override fun runAfterLayout(onShowAfter: () -> Unit) {
        // Once the flag is stored, later calls go straight to onShowAfter. Either branch calls
        // onShowAfter exactly once.
        if (!prefStore.isVerticalExerciseGuideFlag) {
            // Posting defers the guide to formulaView's message queue, so the dialog is shown
            // after the current layout work instead of inside this call.
            formulaView.post {
                // 显示指引
                val bundle = Bundle()
                val screenWidth = DeviceUtils.getScreenWidth().toFloat()
                val screenHeight = DeviceUtils.getScreenHeight().toFloat()
                // The guide rect is scaled from a 750x1334 layout. On 1080x1920: widthRatio 1.44
                // and heightRatio ≈1.439, giving left 380.2, bottom 1724.3, top 937.0, right
                // 1035.4.
                val widthRatio = screenWidth / 750
                val left = 264 * widthRatio
                val heightRatio = screenHeight / 1334
                val bottom = screenHeight - 136 * heightRatio
                bundle.putParcelable(
                    "exercise_guide_dialog_rect",
                    RectF(
                        left,
                        bottom - 547 * heightRatio,
                        455 * widthRatio + left,
                        bottom
                    )
                )
                mContextDelegate.showDialog(
                    ExerciseGuideDialog::class.java, bundle)
                prefStore.setVerticalExerciseGuideFlag(true)

                onShowAfter()
            }
        } else {
            onShowAfter()
        }
    }

    override fun showQuestion(data: VerticalExerciseMissionData) {
        stateView.visibility = View.GONE
        // Only the first question creates the board. Later questions just load new data into
        // formulaView.
        showScriptBoard()
        formulaView.setDatas(data.convertToQuestion())
    }

    override fun updateProgress(current: Int, total: Int) {
        title_bar.setTitle(ResourceUtils.getString(R.string.question_index_format, current, total))
    }

    override fun setMessage(time: String) {
        textUsedTime.text = time
    }

    override fun setLoading(enable: Boolean) {
        title_bar.rightTextView.isEnabled = enable
        // A disabled right button is drawn at half opacity, and an enabled one at full opacity.
        title_bar.rightTextView.alpha = if (enable) 1F else 0.5F
    }

    override fun renderFinishButton(enable: Boolean, text: String) {
        textFinish.text = text
        textFinish.isEnabled = enable
    }

    override fun setFinishEnabled(enable: Boolean) {
        // Switches whether the board accepts handwriting. It does nothing if no question has been
        // shown yet, because the board does not exist.
        scriptBoard?.setAcceptInput(enable)
    }

    override fun showState(state: StateData.StateViewState) {
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(state))

        // The listener removes itself before reloading, so one tap triggers one loadData. Another
        // retry needs a new showState call.
        stateView.setOnClickListener {
            stateView.setOnClickListener(null)
            (mPresenter as VerticalFormulaPresenter).loadData()
        }
    }

    override fun getFrogPage(): String {
        return "exercisePage"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vertical_formula_exercise
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuitEvent(event: ToggleModel) {
        // isEnabled true means quit and false means continue. Both paths then let the presenter
        // update the pause dialog state.
        if (event.isEnabled) {
            logger.extra("ruleType", 2)
                .logClick(frogPage, "quitButton")
            finish()
        } else {
            logger.extra("ruleType", 2)
                .logClick(frogPage, "continueButton")
            (mPresenter as VerticalFormulaPresenter).resumeExercise()
        }
        (mPresenter as VerticalFormulaPresenter).updatePauseDialogState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPauseResumeEvent(event: VisibilityEvent) {
        // A visible event pauses the exercise, and a hidden one resumes it.
        if (event.visible) {
            (mPresenter as VerticalFormulaPresenter).pauseExercise()
        } else {
            (mPresenter as VerticalFormulaPresenter).resumeExercise()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideEvent(event: GuideEvent) {
        (mPresenter as VerticalFormulaPresenter).setGuideShown(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoundSwitch(event: BooleanEvent) {
        if (event.enabled) {
            (mPresenter as VerticalFormulaPresenter).enableSound()
        } else {
            (mPresenter as VerticalFormulaPresenter).disableSound()
        }
    }

    override fun onResume() {
        super.onResume()
        (mPresenter as VerticalFormulaPresenter).onViewResume()
        // The dialog appears only if the presenter reports an exercise in progress, this is not
        // the first resume after creation, and tip_view is not within its tip time.
        if ((mPresenter as VerticalFormulaPresenter).isInProgress() && !skipResumeDialog
            && !tip_view.inTipTime()) {
            mContextDelegate.showDialog(ExercisePauseDialog::class.java)
        }
    }

    override fun onPause() {
        super.onPause()
        (mPresenter as VerticalFormulaPresenter).onViewPause()
        (mPresenter as VerticalFormulaPresenter).pauseExercise()
        skipResumeDialog = false
    }

    override fun onDestroy() {
        // Clearing the listener first stops the board from calling the presenter while it is being
        // torn down.
        scriptBoard?.setScriptInputListener(null)
        // isAttachedToWindow needs API 19, so older versions remove the board without checking.
        // Both paths run before super.onDestroy, so the added window is not left on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scriptBoard?.apply {
                if (isAttachedToWindow) {
                    windowManager.removeViewImmediate(this)
                }
            }
        } else {
            scriptBoard?.apply { windowManager.removeViewImmediate(this) }
        }
        super.onDestroy()
    }

    override fun finish() {
        (mPresenter as VerticalFormulaPresenter).onActivityFinish()
        super.finish()
    }
}
