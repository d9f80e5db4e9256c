/*
 * The activity's state is the exam, the index of the current question, a trigger waiting for the
 * exam, the start time and a finished flag. In exercise mode, the exam request and the page's
 * request for questions may arrive in either order. A request that comes first is parked in
 * pendingTrigger and replayed in onSuccess. Answers are written into the question objects
 * themselves, so the list handed to the result page carries each status and user answer. Review
 * mode reads the exam from the intent and never starts the clock or ends the exercise.
 */
package com.vallenix.android.leo.activity

import android.os.SystemClock
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.ExamExtraInfo
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.KnowledgeUsageExamVO
import com.vallenix.android.leo.data.KnowledgeUsageQuestionVO
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.leo.webapp.KnowledgeExerciseWebApi
import com.vallenix.android.solar.common.cache.CommonPrefs
import com.vallenix.android.solar.common.webapp.BaseWebAppActivity
import com.vallenix.android.solar.common.webapp.webappapi.CommonWebAppApi
import com.vallenix.android.solar.common.cache.PrefsMarker
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.odaclass.mathcheck.R

/**
 * Word problems of one keypoint, answered in the bundled knowledge-usage page. As an exercise
 * (is_knowledge_exercise_page) it creates the exam, hands the questions to the page, keeps each
 * answer the page reports and, after the last question, opens the knowledge result page. Opened
 * from a result page it shows the finished exam (knowledge_exam_info) from question index.
 */
@Route(path = "/eagle/knowledgeUsage")
class KnowledgeUsageExerciseActivity : BaseWebAppActivity() {

    /**
     * Defaults to true, so an intent without the extra opens an exercise and requests a new exam.
     */
    private val isExercise by lazy { intent.getBooleanExtra("is_knowledge_exercise_page", true) }

    private var exam: KnowledgeUsageExamVO? = null
    private var currentIndex = 0
    private var pendingTrigger: String? = null
    /**
     * Set when the exam arrives rather than when the activity starts, so loading time is left out
     * of the duration.
     */
    private var startTime = 0L
    /**
     * Keeps finishExam from running twice when the page reports the last index again.
     */
    private var finished = false

    override fun getLayoutId(): Int = R.layout.solar_common_activity_general_share_web_app

    override fun getPrefStore(): PrefsMarker = CommonPrefs.getInstance()

    fun getFrogPage(): String = "exercisePage"

    override fun getUrl(): String = "file:///android_asset/dist/errorbook.html"

    override fun initContent() {
        webView.setFrogPage(getFrogPage())
        webView.addJavascriptInterface(KnowledgeExerciseWebApi(webView), "KnowledgePracticeWebView")
        if (isExercise) {
            loadExam()
        } else {
            // Review mode makes no request, and whatever JsonUtils.fromJson returns becomes the
            // exam. While it is null, handleTrigger parks its trigger and the other handlers
            // return early.
            exam = JsonUtils.fromJson(intent.getStringExtra("knowledge_exam_info"), KnowledgeUsageExamVO::class.java)
            currentIndex = intent.getIntExtra("index", 0)
        }
    }

    private fun loadExam() {
        // The keypoint is -1 when the extra is missing; finishExam falls back to this same value
        // when the exam's keypointId is 0.
        val keypointId = intent.getIntExtra("keypointId", -1)
        val limit = intent.getIntExtra("limit", ExerciseUtils.getChooseNum(ExerciseType.KNOWLEDGE_USAGE))
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getKnowledgeUsageExamInfo(keypointId.toString(), limit.toString())
        call.enqueue(object : RequestCallback<KnowledgeUsageExamVO>(this, call) {
            override fun convertData(data: KnowledgeUsageExamVO?): KnowledgeUsageExamVO {
                // A null exam, or one whose question list is null or empty, is rejected by
                // throwing DataIllegalException instead of being returned as data.
                return data?.takeIf { !it.questions.isNullOrEmpty() }
                    ?: throw DataIllegalException("${KnowledgeUsageExamVO::class.java} is null or empty")
            }

            override fun onSuccess(data: KnowledgeUsageExamVO) {
                super.onSuccess(data)
                exam = data
                startTime = SystemClock.elapsedRealtime()
                // Answers a request the page made before the exam arrived; clearing it afterwards
                // means that request is answered only once.
                pendingTrigger?.let { handleTrigger(it) }
                pendingTrigger = null
            }
        })
    }

    /**
     * The page asks for its questions; the answer goes to the page function named by trigger. A
     * request made before the exam has loaded is answered once it arrives.
     */
    fun handleTrigger(trigger: String) {
        val questions = exam?.questions
        if (questions == null) {
            pendingTrigger = trigger
            return
        }
        val data = linkedMapOf<String, Any?>(
            "questions" to questions,
            "index" to currentIndex,
            "isExercise" to isExercise,
        )
        // The page function gets null as its first argument and the data as its second. On a fresh
        // exercise that is (null, {questions, index: 0, isExercise: true}).
        webView.callback(CommonWebAppApi.buildScriptUrl(trigger, arrayOf<Any?>(null, data)))
    }

    fun onAnswerResult(index: Int, status: Int, type: Int?, choice: String?, blanks: List<*>?) {
        // An index outside the question list, or a call made before the exam has loaded, is
        // ignored.
        val question = exam?.questions?.getOrNull(index) ?: return
        question.status = status
        // A choice answer is stored as given. Otherwise the blank answers are stored as a JSON
        // array string, and with neither the answer becomes null.
        question.userAnswer = choice ?: blanks?.let { JsonMapper.toJson(it) }
    }

    /**
     * Called when the page leaves the question at index; leaving the last one ends the exercise.
     */
    fun onQuestionChanged(index: Int) {
        val questions = exam?.questions ?: return
        currentIndex = index
        // With 5 questions, index 4 or above ends the exercise; with one question, index 0 ends it
        // at once.
        if (isExercise && !finished && index >= questions.size - 1) {
            finishExam(questions)
        }
    }

    private fun finishExam(questions: List<KnowledgeUsageQuestionVO>) {
        val data = exam ?: return
        finished = true
        // The keypoint falls back to the intent's id when the exam reports 0. The right count
        // counts STATUS_RIGHT questions, e.g. 3 of 5, and the duration runs from when the exam
        // arrived.
        val info = ExamExtraInfo(
            data.id,
            if (data.keypointId != 0) data.keypointId else intent.getIntExtra("keypointId", -1),
            data.ruleType,
            questions.size,
            questions.count { it.status == QuestionVO.STATUS_RIGHT },
            SystemClock.elapsedRealtime() - startTime,
            TimeUtils.getServerTime(),
            data.keypoint
        )
        // The result data is kept in ModelDataSource, and only the returned uri travels in the
        // intent.
        val uri = ModelDataSource.put(ExerciseExamData(questions, info))
        // finish and navigation touch the UI, so they are posted to the main thread whatever
        // thread reported the last question. This activity is finished before the result page is
        // opened from it.
        runOnUiThread {
            finish()
            // _kf marks the result page as opened from an exercise.
            ARouter.getInstance().build("/eagle/result/knowledge")
                .withString("_kf", "from.exercise")
                .withParcelable("uri", uri)
                .navigation(this)
        }
    }
}
