/*
 * Host callbacks that a QuizItemHolder relies on. The holder calls addScriptBoard once its view is
 * laid out and onScriptBoardReady when releasing or removing. It calls flushPendingResult after a
 * deferred retry and onBackPressed when its script board receives Back.
 */
package com.vallenix.android.leo.quiz.detail.item

import android.view.ViewStub
import android.view.WindowManager
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.quiz.detail.helper.QuestionSoundType
import com.vallenix.android.leo.ui.ScriptBoard

/**
 * 题目型的代理接口
 */
interface QuizItemDelegate {
    fun showQuestion(position: Int, item: VerticalQuestionVO?)
    fun playSound(type: QuestionSoundType)
    fun onScriptBoardReady(scriptBoard: ScriptBoard)
    fun addScriptBoard(scriptBoard: ScriptBoard, params: WindowManager.LayoutParams)
    fun logWrongScript(question: String?, script: String?, recognizedResult: String?)
    fun setAnswerEnabled(enabled: Boolean)
    fun getGuideStub(): ViewStub?
    fun getTipStub(): ViewStub?
    fun flushPendingResult()
    fun onBackPressed()
}
