/*
 * Shows one quiz question at a time in a container and slides between them. showQuestion snapshots
 * the current container into an ImageView, then reuses or swaps the view holder for the new
 * question's rule type and binds it. The snapshot slides out left while the container slides in
 * from the right, with answers disabled until the slide ends. Holders are cached per rule type, so
 * only a change of type re-attaches views. setQuestions must come before showQuestion.
 */
package com.vallenix.android.leo.quiz.detail.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.quiz.detail.item.OralQuestionItem
import com.vallenix.android.leo.quiz.detail.item.QuizFormulaItemViewHolder
import com.vallenix.android.leo.quiz.detail.item.QuizItemDelegate
import com.vallenix.android.leo.quiz.detail.item.QuizItemHolder

class QuestionViewSwitcher(
    private val container: ViewGroup,
    switchAnimCacheView: ImageView,
    private val viewDelegate: QuizItemDelegate,
    private val useFormulaMode: Boolean,
) {
    private val switchCacheView = switchAnimCacheView
    private val questions = mutableListOf<VerticalQuestionVO>()
    /**
     * Keyed by ruleType; the capacity of 2 matches the two types getViewHolder accepts, 0 and 2.
     */
    private val viewHolderCache = SparseArray<QuizItemHolder>(2)
    private var currentViewHolder: QuizItemHolder? = null
    /**
     * Meaningful only while currentViewHolder is non-null.
     */
    private var currentRuleType: Int = 0
    private var animatorSet: AnimatorSet? = null


    fun setQuestions(questions: List<VerticalQuestionVO>) {
        this.questions.clear()
        this.questions.addAll(questions)
    }

    fun getQuestionCount(): Int {
        return questions.size
    }

    /**
     * index must lie in 0 until getQuestionCount(), otherwise the list lookup throws. The first
     * question gets no snapshot or slide. For rule types 0, 0, 2, the first call creates an oral
     * holder and the second reuses it with a slide. The third detaches it and attaches the formula
     * holder.
     */
    fun showQuestion(index: Int) {
        // The snapshot must be taken before bind, since afterwards the container would already
        // show the new question.
        captureContainer()

        val question = questions[index]
        val existViewHolder = currentViewHolder
        val viewHolder = if (existViewHolder == null || currentRuleType != question.ruleType) {
            existViewHolder?.removeFrom(container) // 切掉前面的试题
            getViewHolder(question.ruleType)
        } else {
            existViewHolder
        }
        viewHolder.bind(index, question)

        if (existViewHolder != null) {
            viewDelegate.setAnswerEnabled(false)
            animateSwitch {
                switchCacheView.visibility = View.GONE
                switchCacheView.setImageBitmap(null)
                viewDelegate.setAnswerEnabled(true)
            }
        }

        currentViewHolder = viewHolder
        currentRuleType = question.ruleType
    }

    /**
     * Any running switch is cancelled and loses its listeners before a new set is built, so one
     * slide runs at a time.
     */
    private fun animateSwitch(onEnd: () -> Unit) {
        animatorSet?.let {
            it.cancel()
            it.removeAllListeners()
        }

        val animatorSet = AnimatorSet().also {
            animatorSet = it
        }

        // With a width of 1080, the snapshot moves from 0 to -1080 while the container moves from
        // 1080 to 0 over 500 ms, speeding up.
        val distance = container.width.toFloat()
        val switchCacheViewAnimator =
            ObjectAnimator.ofFloat(switchCacheView, View.TRANSLATION_X, 0f, -distance)
        val containerAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_X, distance, 0f)
        animatorSet
            .apply {
                playTogether(
                    switchCacheViewAnimator,
                    containerAnimator,
                )
                duration = 500
                interpolator = AccelerateInterpolator()
                addListener(SwitchEndListener(onEnd))
            }
            .start()
    }

    /**
     * Skipped on first display. The white fill lies under the drawn views so transparent areas
     * show white during the slide. The container needs a non-zero size, since createBitmap rejects
     * zero dimensions.
     */
    private fun captureContainer() {
        if (currentViewHolder == null) {
            return
        }
        val bitmap = Bitmap.createBitmap(container.width, container.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        container.draw(canvas)
        switchCacheView.setImageBitmap(bitmap)
        switchCacheView.visibility = View.VISIBLE
    }

    /**
     * A cache miss builds a holder: 0 gives an oral item, 2 gives a formula holder, and any other
     * type throws. attachTo runs on cache hits too, because showQuestion detaches the old holder
     * before switching types.
     */
    private fun getViewHolder(type: Int): QuizItemHolder {
        val viewHolder: QuizItemHolder = viewHolderCache.get(type) ?:
        when (type) {
            0 -> {
                OralQuestionItem(viewDelegate)
            }
            2 -> {
                // The question count is fixed when the holder is first created; a later
                // setQuestions does not update a cached holder.
                QuizFormulaItemViewHolder(viewDelegate, questions.size, useFormulaMode)
            }
            else -> throw IllegalArgumentException("invalid type $type")
        }.also {
            viewHolderCache.put(type, it)
        }
        viewHolder.attachTo(container)
        return viewHolder
    }

    /**
     * Cached holders and questions are kept. With currentViewHolder cleared, the next showQuestion
     * behaves like a first display.
     */
    fun release() {
        currentViewHolder?.removeFrom(container)
        currentViewHolder = null
        animatorSet?.let {
            it.cancel()
            it.removeAllListeners()
        }
    }

    /**
     * Releases every cached holder and drops the questions, but leaves currentViewHolder as is;
     * release is the call that detaches it.
     */
    fun clearAll() {
        for (i in 0..<viewHolderCache.size()) {
            val type = viewHolderCache.keyAt(i)
            val viewHolder = viewHolderCache.valueAt(i)
            viewHolder?.release()
        }
        viewHolderCache.clear()
        questions.clear()
    }

    class SwitchEndListener(private val onEnd: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            onEnd()
        }
    }
}
