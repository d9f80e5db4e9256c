/*
 * Works out which exam a screen should show from its launching intent, loads it through the model
 * and hands the result to subclasses through onExamLoaded. For the "from.exercise" source,
 * bindView reads cached ExerciseExamData from ModelDataSource by the intent's Uri. Otherwise the
 * exam id comes from the intent, and loadExam builds the exercise data from the loaded exam.
 * bindView, which attachView calls, has to run before loadExam, because loadExam reads the examId
 * and sourceUri that bindView sets. The presenter also turns a pending share score into a toast
 * and a points update, and drops the cached model entry.
 */
package com.vallenix.android.leo.activity.exercise

import android.net.Uri
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.ExamExtraInfo
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.QuestionTyped
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.mvp.BasePresenterImpl
import com.vallenix.android.leo.mvp.BaseView
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.BitmapCache
import com.vallenix.android.leo.utils.QuestionConverter as QuestionParser
import com.vallenix.android.solarcommon.DeviceConfig
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

abstract class ExercisePresenter<E : AbsExamVO<out QuestionTyped>> : BasePresenterImpl<ExamContract.ExamView<E>, ExamContract.ExamModel<E>>(), ExamContract.ExamPresenter<E> {

    /**
     * Set in bindView on the exercise branch, or in loadExam when sourceUri is null; reading it
     * before either has run throws UninitializedPropertyAccessException.
     */
    lateinit var exerciseExamData: ExerciseExamData

    protected var source: String? = null

    protected var sourceUri: Uri? = null

    /**
     * Null until the model's success callback delivers an exam.
     */
    var currentVo: E? = null

    /**
     * Result of isAllShort, worked out first from the cached questions and then again from the
     * loaded exam's questions.
     */
    var textOnly: Boolean = false

    /**
     * Stays -1 until bindView sets it from the cached extra info or from the intent's "examId",
     * which defaults to 0.
     */
    protected var examId: Int = -1

    /**
     * Routes through bindView so that subclasses which override bindView run their setup on
     * attach.
     */
    override fun attachView(view: ExamContract.ExamView<E>?) {
        @Suppress("UNCHECKED_CAST")
        bindView(view)
    }


    open fun bindView(view: ExamContract.ExamView<E>?) {
        super.attachView(view)

        // Assumes the attached view is a LeoBaseActivity; any other view type makes this cast
        // throw.
        val intent = (mView as LeoBaseActivity).intent
        source = intent.getStringExtra("_kf")
        sourceUri = intent.getParcelableExtra("uri")
        if (source == "from.exercise") {
            // Falls back to an empty question list with default extra info when there is no cache
            // entry or it has another type, so this branch always initialises exerciseExamData.
            exerciseExamData = ModelDataSource.get(sourceUri) as? ExerciseExamData ?: run {
                ExerciseExamData(listOf<QuestionTyped>(), ExamExtraInfo())
            }

            textOnly = isAllShort(exerciseExamData.questionList)
            examId = exerciseExamData.extraInfo.id
        } else {
            examId = intent.getIntExtra("examId", 0)
        }
    }


    @Suppress("UNCHECKED_CAST")
    open fun loadExam() {
        // Frees bitmaps held from the previous exam before a new one loads.
        BitmapCache.recycleAll()
        mModel?.loadPage((mView as ExamContract.ExamView<*>).requestOwner, examId, { data: E ->

            textOnly = isAllShort(data.questions!!)
            // Data that came from the cache is kept as it is; only a load without a cache Uri
            // builds exerciseData from the loaded exam.
            if (sourceUri == null) {
                buildExerciseData(data)
            }
            // currentVo is set before onExamLoaded so subclass code can already read it there.
            currentVo = data
            onExamLoaded(data)
        }, {
            // On failure, the no-network state is shown when the device reports no network, and
            // the generic failed state otherwise.
            if (!DeviceConfig.getInstance().isNetworkAvailable) {
                (mView as ExamContract.ExamView<*>).showState(StateData.StateViewState.noNetwork)
            } else {
                (mView as ExamContract.ExamView<*>).showState(StateData.StateViewState.failed)
            }

        })
    }



    /**
     * Copies the exam's summary fields into ExamExtraInfo; null questions become an empty list.
     */
    private fun buildExerciseData(data: E) {
        val info = ExamExtraInfo(data.id,
                data.keypointId,
                data.ruleType,
                data.questionCnt,
                data.correctCnt,
                data.costTime,
                data.updatedTime,
                data.keypoint)
        exerciseExamData = ExerciseExamData(data.questions ?: emptyList(), info)
    }


    abstract fun onExamLoaded(data: E)

    /**
     * -1 means nothing is pending.
     */
    private var pendingShareScore = -1

    /**
     * A positive score shows a toast with the score and adds it to the user's points, so 5 pending
     * on 20 points gives 25; any other value except -1 shows the plain success toast. The reset to
     * -1 makes a second call do nothing.
     */
    open fun showShareResult() {
        if (pendingShareScore != -1) {
            if (pendingShareScore > 0) {
                ToastUtils.showToast(R.string.share_success_format, pendingShareScore)
                val user = UserManager.getInstance().user
                UserManager.getInstance().setPoints(pendingShareScore + user.points)
            } else {
                ToastUtils.showToast(R.string.share_success)
            }
            pendingShareScore = -1
        }
    }

    open fun clearCache() {
        ModelDataSource.remove(sourceUri)
    }

    /** False when every question is a [QuestionVO] and one of them has content of 11 or more characters. */
    protected fun isAllShort(questions: List<QuestionTyped>): Boolean {
        // An empty list, or one holding any question that is not a QuestionVO, skips the checks
        // and yields true; null content counts as short, so contents of lengths 3 and 12 return
        // false at the second one.
        if (!CollectionUtils.isEmpty(questions)) {
            if (questions.all {
                        it is QuestionVO
                    }) {
                @Suppress("UNCHECKED_CAST")
                val questionVOs = questions as List<QuestionVO>
                for (mission in QuestionParser.toExerciseMissionList(questionVOs)) {
                    if (mission.content == null || mission.content.length < 11) {
                        continue
                    }
                    return false
                }
            }
        }
        return true
    }


}
