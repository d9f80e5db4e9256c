/*
 * Supplies the quick-exercise result screen with its exam. createRequest uploads the locally
 * finished exam when source is "from.exercise"; otherwise it fetches the stored result for examId.
 * onExamLoaded hands the returned ExamVO to the view's showCachedExam. refresh opens a new quick
 * exercise with the same keypoint and question count, and isLoading and hasMore are read from
 * HomeworkSubmitter.
 */
package com.vallenix.android.leo.activity.exercise

import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.ExamVO
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.logic.HomeworkSubmitter
import com.vallenix.android.leo.network.api.LeoApiService
import retrofit2.Call

class QuickResultPresenter : ExercisePresenter<ExamVO>() {

    override fun onExamLoaded(vo: ExamVO) {
        showExamResult(vo)
    }

    fun showExamResult(data: ExamVO) {
        mView.showCachedExam(data)
    }

    override fun isLoading(): Boolean {
        return HomeworkSubmitter.getRole() == 1
    }

    override fun hasMore(): Boolean {
        return !HomeworkSubmitter.isLimitReached()
    }

    override fun refresh() {
        val postcard = ARouter.getInstance().build("/eagle/quick")
        // ruleType 1 selects UNIT_CONVERSION; any other value, including 0, selects ORAL.
        val type = if (exerciseExamData.extraInfo.ruleType == 1) {
            ExerciseType.UNIT_CONVERSION
        } else {
            ExerciseType.ORAL
        }
        postcard.withSerializable("exercise_type", type)
            .withInt("keypointId", exerciseExamData.extraInfo.keypointId)
            .withInt("limit", exerciseExamData.extraInfo.questionCnt)
            .navigation(mView.context)
    }

    override fun createRequest(): Call<ExamVO> {
        return if ("from.exercise" == source) createUploadExamCall() else createExamResultCall()
    }

    private fun createExamResultCall(): Call<ExamVO> {
        return RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getExamResult(examId)
    }


    private fun createUploadExamCall(): Call<ExamVO> {
        // Copies the summary fields from extraInfo into a fresh ExamVO, so the upload carries the
        // counts and cost time along with the questions.
        val vo = ExamVO()
        vo.id = exerciseExamData.extraInfo.id
        vo.keypointId = exerciseExamData.extraInfo.keypointId
        vo.keypoint = exerciseExamData.extraInfo.keypoint
        vo.ruleType = exerciseExamData.extraInfo.ruleType
        vo.questionCnt = exerciseExamData.extraInfo.questionCnt
        vo.correctCnt = exerciseExamData.extraInfo.correctCnt
        vo.costTime = exerciseExamData.extraInfo.costTime
        // Unchecked cast: a list holding other element types is not caught here and fails only
        // when an element is read as QuestionVO.
        vo.questions = exerciseExamData.questionList as List<QuestionVO>
        return RetrofitManager.getInstance().leoApiService.uploadExamResult(examId, vo)
    }
}
