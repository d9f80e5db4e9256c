/*
 * Runs one column-arithmetic exercise: it requests the exam with the keypoint and limit from the
 * launching intent, shows the missions in order, marks the answer cells of the current mission on
 * finish or skips it, and after the last mission packs every mission into an ExerciseExamData and
 * opens the vertical result page. A one-second clock runs on the main looper only while the exam
 * is set, the layout is done, the guide is closed, the exercise is not paused and not finished.
 * Time adds up across pauses in elapsedTime. The view must call setLayoutPending(false) before the
 * first question appears.
 */
package com.vallenix.android.leo.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.data.ExamExtraInfo
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.Point
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.VerticalExamVO
import com.vallenix.android.leo.data.VerticalGrid
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.data.VerticalRow
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.mvp.BasePresenterImpl
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.player.AudioPlayer
import com.vallenix.android.leo.player.SoundEffectPlayer
import com.vallenix.android.leo.ui.VerticalExerciseMissionData
import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.leo.utils.TimeUtils
import com.odaclass.mathcheck.R

/**
 * Drives one column-arithmetic exercise: loads the exam, shows one question at a time, writes each
 * recognized digit into the focused cell, marks the question on finish, keeps the clock and routes
 * to the vertical result page after the last question.
 */
class VerticalFormulaPresenter :
    BasePresenterImpl<VerticalFormulaContract.VerticalFormulaView, VerticalFormulaContract.VerticalFormulaModel>(),
    VerticalFormulaContract.VerticalFormulaPresenterContract {

    /**
     * Reads mView on each access; tick checks mView itself because it can fire after the view has
     * gone.
     */
    val view: VerticalFormulaContract.VerticalFormulaView
        get() = mView

    var exam: VerticalExamVO? = null
    var missions: ArrayList<VerticalExerciseMissionData>? = null
    var questionCount = 0
    var currentMission: VerticalExerciseMissionData? = null
    /**
     * Index into missions of the shown question; only moveToNext raises it, and only while it
     * stays below missions.size.
     */
    var currentIndex = 0
        private set

    /**
     * Row and column of the cell being written, as VerticalGridLayout tags its cells.
     */
    private var focus: IntArray? = null
    /**
     * True from loadData until the view reports its layout; it holds back the clock and makes
     * isInProgress false.
     */
    private var layoutPending = true
    private var guideShown = true
    private var paused = false
    /**
     * Set once by finishExam, so no later resume or guide change can restart the clock.
     */
    private var finished = false

    /**
     * Milliseconds from finished running spans; the running span is added in currentElapsed.
     */
    private var elapsedTime = 0L
    private var tickStart = 0L
    private var ticking = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run shows the current time and schedules the next run one second later; once ticking is
     * false or the view is gone, no further run is posted.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (ticking && mView != null) {
                view.setMessage(TimeUtils.formatDuration(currentElapsed()))
                handler.postDelayed(this, 1000)
            }
        }
    }

    private var soundPlayer: SoundEffectPlayer? = null
    private var bgmPlayer: AudioPlayer? = null

    fun loadData() {
        // The players are made once per presenter and reused by later loadData calls.
        if (soundPlayer == null) {
            soundPlayer = SoundEffectPlayer(view.context, intArrayOf(R.raw.right_answer, R.raw.wrong_answer, R.raw.skip_question))
            bgmPlayer = AudioPlayer(view.context)
        }
        // Read before the view sets the flag, so the clock waits for the first guide to close.
        guideShown = PrefStore.getInstance().isVerticalExerciseGuideFlag
        // Reset so a reload waits for a new layout before it shows a question or starts the clock.
        layoutPending = true
        setLoading(false)
        view.showState(StateData.StateViewState.loading)
        val intent = (mView as Activity).intent
        // A missing extra gives -1, which is sent as the string "-1".
        val keypointId = intent.getIntExtra("keypointId", -1)
        val limit = intent.getIntExtra("limit", -1)
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getVerticalExamInfo(keypointId.toString(), limit.toString())
        call.enqueue(ExamLoadCallback(this, call, view.requestOwner, call))
    }

    fun setLoading(loading: Boolean) {
        view.setLoading(loading)
    }

    /**
     * Cleared once the view has laid out the page; the first question is shown then.
     */
    fun setLayoutPending(pending: Boolean) {
        layoutPending = pending
        // Layout done: the current mission is shown, background music starts and the clock starts
        // if nothing else holds it back.
        if (!pending && mView != null) {
            showCurrentMission()
            bgmPlayer?.playResource(R.raw.mission_bgm0)
            startClockIfReady()
        }
    }

    fun setGuideShown(shown: Boolean) {
        guideShown = shown
        startClockIfReady()
    }

    fun isInProgress(): Boolean {
        return exam != null && !layoutPending && !finished
    }

    fun pauseExercise() {
        paused = true
        stopClock()
    }

    fun resumeExercise() {
        paused = false
        startClockIfReady()
    }

    /**
     * The board takes input only while the exercise runs, not behind the pause dialog.
     */
    fun updatePauseDialogState() {
        view.setFinishEnabled(!paused)
    }

    fun onFocusChanged(reference: IntArray?) {
        focus = reference
    }

    fun getHint(): String? {
        return focusedGrid()?.answer
    }

    fun shouldRecognize(text: String?): Boolean {
        return focus != null && !text.isNullOrBlank()
    }

    fun onRecognized(result: String, strokes: List<Array<Point>>?) {
        // Results with no focused cell, or a focus outside the matrix, are dropped.
        if (focusedGrid() == null) {
            return
        }
        view.showTitle(result.trim())
        // The finish button turns on only when every answer cell of the mission holds non-blank
        // text.
        view.renderFinishButton(allAnswered())
    }

    fun saveStrokes(strokes: List<Array<Point>>?) {
        val grid = focusedGrid()
        if (grid != null && !strokes.isNullOrEmpty()) {
            // The board clears its list after this call, so the strokes are written out now.
            grid.script = JsonMapper.toJson(strokes)
        }
        // The focus is cleared after each save, so the next stroke needs a new focus report.
        focus = null
    }

    /**
     * Marks every answer cell of the current question, then moves on.
     */
    fun onFinishClick() {
        val mission = currentMission ?: return
        val cells = answerCells(mission)
        // Any wrong cell makes the mission wrong. An empty cell has no text equal to its answer,
        // so it is marked wrong. A mission without answer cells counts as right.
        var right = true
        for (cell in cells) {
            cell.state = if (cell.text == cell.answer) VerticalGridData.RIGHT else VerticalGridData.WRONG
            right = right && cell.state == VerticalGridData.RIGHT
        }
        mission.status = if (right) QuestionVO.STATUS_RIGHT else QuestionVO.STATUS_WRONG
        if (!right) {
            // Only set on a wrong mark; a later right mark does not clear it.
            mission.errorState = QuestionVO.STATUS_WRONG_EVER
        }
        soundPlayer?.play(if (right) R.raw.right_answer else R.raw.wrong_answer)
        moveToNext()
    }

    fun skipQuestion() {
        val mission = currentMission ?: return
        mission.status = QuestionVO.STATUS_NOT_DONE
        soundPlayer?.play(R.raw.skip_question)
        moveToNext()
    }

    fun enableSound() {
        bgmPlayer?.playResource(R.raw.mission_bgm0)
    }

    fun disableSound() {
        // Sound off releases the background player; enableSound starts the track again.
        bgmPlayer?.release()
    }

    fun onViewResume() {
        if (bgmPlayer?.paused == true) {
            bgmPlayer?.resume()
        }
    }

    fun onViewPause() {
        if (bgmPlayer?.isPlaying == true) {
            bgmPlayer?.pause()
        }
    }

    fun onActivityFinish() {
        // The pending tick is removed as well, so no tick runs after the activity is finished.
        stopClock()
        handler.removeCallbacks(tick)
        bgmPlayer?.release()
        soundPlayer?.release()
    }

    private fun moveToNext() {
        val list = missions ?: return
        // Example: with 5 missions, index 3 moves to 4, and index 4 ends the exam.
        if (currentIndex + 1 < list.size) {
            currentIndex++
            showCurrentMission()
        } else {
            finishExam()
        }
    }

    private fun showCurrentMission() {
        // The old focus is dropped because it indexes the previous mission's matrix.
        focus = null
        // With an empty list or an index past its end, currentMission becomes null and nothing is
        // shown.
        currentMission = missions?.getOrNull(currentIndex)
        val mission = currentMission ?: return
        view.showQuestion(mission)
        view.updateProgress(currentIndex + 1, questionCount)
        view.renderFinishButton(false)
    }

    private fun finishExam() {
        val data = exam ?: return
        val list = missions ?: return
        // The clock stops first so elapsedTime holds the last running span before it is packed.
        stopClock()
        finished = true
        val questions = list.map { toQuestion(it) }
        // Only STATUS_RIGHT counts; wrong and skipped missions do not.
        val correctCount = questions.count { it.status == QuestionVO.STATUS_RIGHT }
        val info = ExamExtraInfo(
            data.id,
            data.keypointId,
            data.ruleType,
            questionCount,
            correctCount,
            elapsedTime,
            TimeUtils.getServerTime(),
            data.keypoint
        )
        val uri = ModelDataSource.put(ExerciseExamData(questions, info))
        // The context is read before the activity is finished and then used for navigation.
        val context = view.context
        (mView as Activity).finish()
        ARouter.getInstance().build("/eagle/result/vertical")
            .withString("_kf", "from.exercise")
            .withParcelable("uri", uri)
            .navigation(context)
    }

    /**
     * A plain copy of the answered question, rows and cells included, for the upload.
     */
    private fun toQuestion(mission: VerticalExerciseMissionData): VerticalQuestionVO {
        mission.convertToQuestion()
        return VerticalQuestionVO().apply {
            id = mission.id
            examId = mission.examId
            keypointId = mission.keypointId
            ruleType = mission.ruleType
            content = mission.content
            answer = mission.answer
            userAnswer = mission.userAnswer
            status = mission.status
            errorState = mission.errorState
            type = mission.type
            length = mission.length
            divisorLength = mission.divisorLength
            // A null lines list stays null; otherwise each row and each cell is copied into new
            // objects.
            lines = mission.lines?.map { row ->
                VerticalRow().apply {
                    type = row.type
                    grids = row.grids?.map { cell ->
                        VerticalGrid().apply {
                            content = cell.content
                            userAnswer = cell.userAnswer
                            status = cell.status
                            script = cell.script
                        }
                    }
                }
            }
        }
    }

    private fun focusedGrid(): VerticalGridData? {
        val reference = focus ?: return null
        // The reference needs a row and a column; a shorter array or an index outside the matrix
        // gives null.
        if (reference.size < 2) {
            return null
        }
        return currentMission?.matrix?.getOrNull(reference[0])?.getOrNull(reference[1])
    }

    /**
     * Cells with an expected answer, that is the cells of the answer rows.
     */
    private fun answerCells(mission: VerticalExerciseMissionData): List<VerticalGridData> {
        // Walks the rows in order and keeps each cell whose answer is not null.
        return mission.matrix?.flatten()?.filter { it.answer != null } ?: emptyList()
    }

    private fun allAnswered(): Boolean {
        val mission = currentMission ?: return false
        // all() on an empty list is true, so a mission without answer cells counts as fully
        // answered.
        return answerCells(mission).all { !it.text.isNullOrBlank() }
    }

    private fun startClockIfReady() {
        // Any one of these conditions holds the clock back; the ticking check keeps a second call
        // from posting a second tick loop.
        if (ticking || paused || !guideShown || layoutPending || finished || exam == null) {
            return
        }
        ticking = true
        tickStart = SystemClock.elapsedRealtime()
        // post runs tick at once, so the time shows immediately and then every 1000 ms.
        handler.post(tick)
    }

    private fun stopClock() {
        if (ticking) {
            // The total is read before ticking is cleared, because currentElapsed adds the running
            // span only while ticking is true.
            elapsedTime = currentElapsed()
            ticking = false
            handler.removeCallbacks(tick)
        }
    }

    private fun currentElapsed(): Long {
        // Example: elapsedTime 5000 and tickStart 100000, read at 103500, gives 8500 ms.
        return if (ticking) elapsedTime + SystemClock.elapsedRealtime() - tickStart else elapsedTime
    }
}
