/*
 * Supplies a quick exercise session for one keypoint. loadQuestions fetches the exam for the
 * keypoint and exam type, keeps it, and passes its questions on. The kept exam feeds the share
 * data, so buildShareUri requires a successful load first: exam is read with !!. createNavigator
 * returns a logger tagged with the exercise rule type and keypoint.
 */
package com.vallenix.android.leo.model

import android.net.Uri
import com.vallenix.android.leo.data.ExamExtraInfo
import com.vallenix.android.leo.data.ExamVO
import com.vallenix.android.leo.data.ExerciseExamData
import com.vallenix.android.leo.data.ExerciseMissionData
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.datasource.ModelDataSource
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.presenter.QuickExerciseContract.QuickExerciseModel
import com.vallenix.android.leo.presenter.QuickExerciseContract.QuickExerciseNavigator
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.StringUtils
import com.zensazo.android.common.app.request.RequestHost
import java.util.LinkedList

class ExerciseExamRepository(
        private val keypointId: Int,
        private val exerciseType: ExerciseType,
        private val examType: Int
) : QuickExerciseModel {

    /**
     * Set only by a successful loadQuestions; null until then.
     */
    private var exam: ExamVO? = null

    /**
     * The loaded exam's id, or null before any exam has loaded.
     */
    override fun getProgress(): Int? {
        return exam?.id
    }

    override fun createNavigator(frogPage: String?): QuickExerciseNavigator {
        val data = buildFrogData(frogPage)
        return ExerciseFrogLogger(data)
    }

    private fun buildFrogData(frogPage: String?): ExerciseFrogData {
        val data = ExerciseFrogData()
        data.ruleType = exerciseType.exerciseType
        // type is fixed at 0 here; ruleType comes from the exercise type.
        data.type = 0
        data.frogPage = frogPage
        data.keypointId = keypointId
        return data
    }

    /**
     * Packs the results into ExerciseExamData and stores it in ModelDataSource, which returns the
     * Uri handed back to the caller.
     */
    override fun buildShareUri(costTime: Long, datas: List<ExerciseMissionData>): Uri? {
        val data = buildExamData(costTime, datas)
        return ModelDataSource.put(data)
    }

    private fun buildExamData(costTime: Long, list: List<ExerciseMissionData>): ExerciseExamData {
        val questions: MutableList<QuestionVO> = LinkedList()
        var challengeCount = 0
        for (data in list) {
            // Missions in state 1 count as challenges; for example, states [1, 0, 1] give a
            // challengeCount of 2.
            if (data.state == 1) {
                challengeCount++
            }
            // Questions with empty content are left out of the share data, but their state still
            // counts above.
            if (StringUtils.isNotEmpty(data.questionVO.content)) {
                questions.add(data.questionVO)
            }
        }
        // Combines the stored exam's id, rule type, question count and keypoint with this
        // session's challenge count and cost time, plus the current server time.
        val info = ExamExtraInfo(
                exam!!.id,
                keypointId,
                exam!!.ruleType,
                exam!!.questionCnt,
                challengeCount, costTime, TimeUtils.getServerTime(), exam!!.keypoint)
        return ExerciseExamData(questions, info)
    }


    override fun loadQuestions(host: RequestHost?,  onSuccess: (List<QuestionVO>) -> Unit, onFail: (RequestCallback.FailedReason) -> Unit) {

        // The keypoint id and exam type are sent as strings.
        val call = RetrofitManager.getInstance()
                .createGeneralService(LeoApiService::class.java)
                .getExamInfo(keypointId.toString(), examType.toString())

        call.enqueue(object : RequestCallback<ExamVO>(host, call) {
            // Rejects a missing or invalid response
            override fun convertData(vo: ExamVO?): ExamVO {
                if (vo == null || !vo.isValid()) {
                    throw DataIllegalException("${ExamVO::class.java} is null or invalid")
                }
                return vo
            }

            override fun onSuccess(data: ExamVO) {
                super.onSuccess(data)

                // The exam is stored before the callback, so the caller's onSuccess can already
                // use getProgress and buildShareUri.
                exam = data
                // convertData checks only isValid, so a valid ExamVO must carry non-null questions
                // here.
                onSuccess.invoke(data.questions!!)
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                // Passes the failedReason from the base callback, read after super.onError has
                // run.
                onFail.invoke(failedReason)
            }
        })
    }
}
