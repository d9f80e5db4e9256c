/*
 * Mirrors the quick-result presenter for vertical exams. createRequest either uploads the finished
 * exam built from exerciseExamData when source is "from.exercise", or fetches the stored result by
 * examId. Each loaded VerticalExamVO goes to the view's showCachedExam and is then kept in examVO.
 * refresh starts a new vertical exercise with the same keypoint and question count.
 */
package com.vallenix.android.leo.activity.exercise

import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.VerticalExamVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.logic.HomeworkSubmitter
import com.vallenix.android.leo.network.api.LeoApiService
import retrofit2.Call

class VerticalPresenter : ExercisePresenter<VerticalExamVO>() {

    /**
     * Null until the first exam is shown; only showVerticalExam assigns it, and outside code may
     * only read it.
     */
    var examVO: VerticalExamVO? = null
        private set

    override fun onExamLoaded(vo: VerticalExamVO) {
        showVerticalExam(vo)
    }

    fun showVerticalExam(data: VerticalExamVO) {
        mView.showCachedExam(data)
        // Stored after the view is updated, so code run inside showCachedExam still sees the
        // previous exam.
        this.examVO = data
    }

    override fun isLoading(): Boolean {
        return HomeworkSubmitter.getRole() == 1
    }

    override fun hasMore(): Boolean {
        return !HomeworkSubmitter.isLimitReached()
    }

    override fun refresh() {
        // Unlike the quick refresh, no exercise type is passed, only the keypoint and the question
        // limit.
        ARouter.getInstance().build("/eagle/vertical")
            .withInt("keypointId", exerciseExamData.extraInfo.keypointId)
            .withInt("limit", exerciseExamData.extraInfo.questionCnt)
            .navigation(mView.context)
    }

    override fun createRequest(): Call<VerticalExamVO> {
        return if ("from.exercise" == source) createUploadVerticalCall() else createVerticalResultCall()
    }

    private fun createVerticalResultCall(): Call<VerticalExamVO> {
        return RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getVerticalExamResult(examId)
    }

    private fun createUploadVerticalCall(): Call<VerticalExamVO> {
        val vo = VerticalExamVO()
        vo.id = exerciseExamData.extraInfo.id
        vo.keypointId = exerciseExamData.extraInfo.keypointId
        vo.keypoint = exerciseExamData.extraInfo.keypoint
        vo.ruleType = exerciseExamData.extraInfo.ruleType
        vo.questionCnt = exerciseExamData.extraInfo.questionCnt
        vo.correctCnt = exerciseExamData.extraInfo.correctCnt
        vo.costTime = exerciseExamData.extraInfo.costTime
        // Unchecked cast; elements of another type fail only when read as VerticalQuestionVO.
        vo.questions = exerciseExamData.questionList as List<VerticalQuestionVO>
        return RetrofitManager.getInstance().leoApiService.uploadVerticalExamResult(
            examId,
            vo
        )
    }
}
