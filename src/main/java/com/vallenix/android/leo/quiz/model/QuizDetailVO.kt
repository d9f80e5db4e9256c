/*
 * Quiz detail model that exercises and challenges share; Gson fills quizStatus from the
 * exerciseStatus field, and currentStar can only be set inside the class. Each id uses 0 to mean
 * absent, and the level-test id decides whether a wrong answer reveals the correct one at once.
 * The companion reads stored guide flags to decide whether a question type still needs its tip.
 */
package com.vallenix.android.leo.quiz.model

import com.vallenix.android.leo.data.AbsExamVO
import com.vallenix.android.leo.data.QuestionTyped
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.datasource.Model
import com.vallenix.android.leo.datasource.PrefStore
import com.google.gson.annotations.SerializedName

/**
 * 和服务端定义的“练习/闯关”都是对应这个VO对象。
 */
class QuizDetailVO : AbsExamVO<VerticalQuestionVO>(), Model {

    var levelTestId = INVALID_QUIZ_ID

    var dailyChallengeId = INVALID_QUIZ_ID

    @SerializedName("exerciseStatus")
    var quizStatus = ""

    /**
     * 多少星。
     */
    var currentStar = 0
        private set

    /**
     * 提交一道题之后，如果错误了，立即给正确答案
     */
    internal fun showAnswerWhenWrong(): Boolean {
        return levelTestId == INVALID_QUIZ_ID
    }

    companion object {
        private const val INVALID_QUIZ_ID = 0

        /**
         * 做题时，是否提示题目小贴士。
         *
         * @return 只要是第一次做语音题/步骤题，都提示。
         */
        fun shouldShowQuestionTip(questionTyped: QuestionTyped?): Boolean {
            // Type 0 and type 2 each check their own guide-shown flag. A null questionTyped or any
            // other type returns false.
            return if (questionTyped?.questionType == 0) {
                // 语音题：根据语音相关标志位
                !PrefStore.getInstance().isQuizOralGuideShown
            } else if (questionTyped?.questionType == 2) {
                // 步骤题
                !PrefStore.getInstance().isQuizFormulaGuideShown
            } else {
                false
            }
        }
    }
}
