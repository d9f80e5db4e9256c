/*
 * Wraps one error-book question that arrives in one of two shapes, a leoQuestion or a
 * solarQuestion, and exposes one set of flags over whichever shape is active. isLeoQuestion picks
 * the shape: a non-blank leoQuestion content selects leoQuestion, and anything else falls through
 * to solarQuestion. showAnswerClicked, isInErrorBook and showFeedBack all read and write through
 * to the selected question. Only isReported, updatedTime and id are stored here. If the selected
 * question is still null, reads give false and writes are dropped.
 */
package com.vallenix.android.leo.data.multiquery

import com.vallenix.android.leo.data.BaseMultiTypeData
import com.vallenix.android.leo.data.KnowledgeUsageQuestionVO

class ComplexQuestionErrorVO : BaseMultiTypeData() {

    var leoQuestion: KnowledgeUsageQuestionVO? = null

    var solarQuestion: SolarQuestionVO? = null

    var updatedTime: Long = 0L

    var id: String = ""

    /**
     * Decides the branch for every flag, so assigning leoQuestion content later can move reads and
     * writes from solarQuestion to leoQuestion.
     */
    fun isLeoQuestion():Boolean{
        return !leoQuestion?.content.isNullOrBlank()
    }

    /**
     * Writes go only to the selected question, so the other shape keeps its old value.
     */
    var showAnswerClicked: Boolean
        get() = if(isLeoQuestion()) leoQuestion?.showAnswerClicked ?: false else solarQuestion?.showAnswerClicked ?: false
        set(value) {
            if(isLeoQuestion()){
                leoQuestion?.showAnswerClicked = value
            } else {
                solarQuestion?.showAnswerClicked = value
            }
        }

    var isReported: Boolean = false

    var isInErrorBook: Boolean
        get() = if(isLeoQuestion()) leoQuestion?.isInErrorBook() ?: false else solarQuestion?.isInErrorBook ?: false
        set(value) {
            if(isLeoQuestion()){
                leoQuestion?.setInErrorBook(value)
            } else {
                solarQuestion?.isInErrorBook = value
            }
        }

    var showFeedBack: Boolean
        get() = if(isLeoQuestion()) leoQuestion?.showFeedback ?: false else solarQuestion?.showFeedBack ?: false
        set(value) {
            if(isLeoQuestion()){
                leoQuestion?.showFeedback = value
            } else {
                solarQuestion?.showFeedBack = value
            }
        }

    /**
     * A solarQuestion counts only when its own isValid passes, which also needs a non-blank token.
     */
    override fun isValid(): Boolean {
        val leoQuestionValid = leoQuestion?.content.let {
            !it.isNullOrBlank()
        }
        return leoQuestionValid || (solarQuestion?.isValid() ?: false)
    }

    /**
     * When isValid is true, the chosen branch is non-null and these non-null assertions hold.
     * Otherwise, for example when both questions are null, this throws NullPointerException.
     */
    fun getContent():String {
        return if(isLeoQuestion()) leoQuestion!!.content!! else solarQuestion!!.content
    }
}
