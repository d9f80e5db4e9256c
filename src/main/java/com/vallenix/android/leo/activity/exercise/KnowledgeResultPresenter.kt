/*
 * Loads a knowledge-usage result as a single page and hands it to the view. The result comes
 * either from uploading the answers just finished or from fetching a stored result by examId.
 * refresh opens the exercise page for the same keypoint instead of reloading.
 */
package com.vallenix.android.leo.activity.exercise

import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.KnowledgeUsageExamVO
import com.vallenix.android.leo.data.KnowledgeUsageQuestionVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.network.api.LeoApiService
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call

class KnowledgeResultPresenter : ExercisePresenter<KnowledgeUsageExamVO>() {
    /**
     * Both flags are always false, so the result is never paged.
     */
    override fun isLoading(): Boolean {
        return false
    }

    override fun hasMore(): Boolean {
        return false
    }

    override fun onExamLoaded(vo: KnowledgeUsageExamVO) {
        showExamResult(vo)
    }

    fun showExamResult(examResult: KnowledgeUsageExamVO) {
        // showCachedExam is called before showExam, and both receive the same object.
        val rView = mView as ExamContract.ExamView<AbsExamVO<KnowledgeUsageQuestionVO>>
        rView.showCachedExam(examResult)
        rView.showExam(examResult)
    }

    override fun refresh() {
        val extraInfo = exerciseExamData.extraInfo
        ARouter.getInstance().build("/eagle/knowledgeUsage")
            .withBoolean("is_knowledge_exercise_page", true)
            .withInt("keypointId", extraInfo.keypointId)
            .navigation((mView as ExamContract.ExamView<*>).context)
    }

    override fun createRequest(): Call<KnowledgeUsageExamVO> {
        // The source "from.exercise" uploads the answers and uses the response as the result; any
        // other source fetches by examId.
        return if ("from.exercise" == source) uploadExamResult() else fetchExamResult()
    }

    private fun fetchExamResult(): Call<KnowledgeUsageExamVO> {
        val call = RetrofitManager.getInstance().createGzipEncryptService(LeoApiService::class.java)
            .getKnowledgeUsageExamResult(examId)
        return call
    }

    private fun uploadExamResult(): Call<KnowledgeUsageExamVO> {
        // Copies the extra info fields and the question list into a new VO, then sends its JSON as
        // UTF-8 bytes with an octet-stream media type.
        val data = KnowledgeUsageExamVO()
        val extraInfo = exerciseExamData.extraInfo
        data.id = extraInfo.id
        data.keypointId = extraInfo.keypointId
        data.keypoint = extraInfo.keypoint
        data.ruleType = extraInfo.ruleType
        data.questionCnt = extraInfo.questionCnt
        data.correctCnt = extraInfo.correctCnt
        data.costTime = extraInfo.costTime
        data.questions = exerciseExamData.questionList as List<KnowledgeUsageQuestionVO>
        val jsonString = JsonUtils.toJsonSafely(data)
        val mediaType = "application/octet-stream"
        val requestBody = RequestBody.create(MediaType.parse(mediaType), jsonString.toByteArray())
        val call = RetrofitManager.getInstance().leoApiService.uploadKnowledgeUsageExamResult(examId, requestBody)
        return call
    }
}
