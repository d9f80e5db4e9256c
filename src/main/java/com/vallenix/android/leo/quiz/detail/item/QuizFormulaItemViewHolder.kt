package com.vallenix.android.leo.quiz.detail.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenix.android.leo.data.Point
import com.vallenix.android.leo.data.QuestionVO
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.quiz.detail.helper.QuestionSoundType
import com.vallenix.android.leo.ui.VerticalExerciseMissionData
import com.vallenix.android.leo.ui.VerticalFormulaLayout
import com.vallenix.android.leo.ui.VerticalGridData
import com.vallenix.android.leo.utils.QuestionConverter
import com.odaclass.mathcheck.R

/**
 * Item holder for a vertical (column) calculation: the answer cells are filled one at a time,
 * either the cell the child tapped or the first one still open. When every answer cell is right,
 * the question is handed back as answered. With showAnswerWhenWrong a wrong cell shows the
 * expected digit.
 */
class QuizFormulaItemViewHolder(
    viewDelegate: QuizItemDelegate,
    private val questionCount: Int,
    private val showAnswerWhenWrong: Boolean,
) : QuizItemHolder(viewDelegate) {

    private var mission: VerticalExerciseMissionData? = null

    private val formulaLayout: VerticalFormulaLayout
        get() = itemView.findViewById(R.id.quizFormulaLayout)

    override fun createItemView(container: ViewGroup): View {
        return LayoutInflater.from(container.context).inflate(
            R.layout.quiz_formula_item, container, false
        )
    }

    override fun bind(pos: Int, vo: VerticalQuestionVO) {
        super.bind(pos, vo)
        mission = VerticalExerciseMissionData(vo)
        mission?.getAnswerGridList()?.forEach { it.showAnswerWhenWrong = showAnswerWhenWrong }
        formulaLayout.clear()
        formulaLayout.setDatas(mission?.convertToQuestion())
    }

    /**
     * Shows the formula guide once the item is laid out; the action runs when it is dismissed.
     */
    override fun setRetryAction(action: () -> Unit) {
        val stub = viewDelegate.getTipStub() ?: return
        stub.layoutResource = R.layout.quiz_guide_layout
        itemView.addOnLayoutChangeListener(GuideLayoutChangeListener(this, stub, action))
        itemView.requestLayout()
    }

    /**
     * The tapped cell, else the first answer cell not yet right.
     */
    private fun currentGrid(): VerticalGridData? {
        return formulaLayout.focusView?.gridData
            ?: mission?.getAnswerGridList()?.firstOrNull { it.state != VerticalGridData.RIGHT }
    }

    private fun refresh() {
        formulaLayout.setDatas(mission?.convertToQuestion())
    }

    override fun interceptTouch(x: Float, y: Float): Boolean {
        return formulaLayout.onTouchPosition(x, y)
    }

    override fun onInputStart() {
        viewDelegate.setAnswerEnabled(false)
    }

    override fun getHints(): List<String> {
        val answer = currentGrid()?.answer
        return if (answer.isNullOrEmpty()) arrayListOf() else listOf(answer)
    }

    /**
     * A recognized digit is written into the current cell; an empty result leaves it open.
     */
    override fun onRecognized(result: String, list: List<Array<Point>>?) {
        val grid = currentGrid()
        if (grid != null && result.isNotEmpty()) {
            grid.text = QuestionConverter.toDisplaySymbols(result)
            grid.state = if (grid.text == grid.answer) VerticalGridData.RIGHT else VerticalGridData.WRONG
        }
        formulaLayout.clear()
        refresh()
        viewDelegate.setAnswerEnabled(true)
    }

    override fun shouldRecognize(answer: String?, showError: Boolean): Boolean {
        val grid = currentGrid() ?: return false
        val result = answer == grid.answer
        if (!result && showError) {
            mission?.errorState = 1
            viewDelegate.playSound(QuestionSoundType.WRONG_ANSWER)
        }
        return result
    }

    /**
     * Called for a right cell. Once all answer cells are right, the question is reported answered.
     */
    override fun saveStrokes(correct: Boolean, list: List<Array<Point>>?): Boolean {
        val current = mission ?: return true
        if (current.getAnswerGridList().all { it.state == VerticalGridData.RIGHT }) {
            viewDelegate.playSound(QuestionSoundType.RIGHT_ANSWER)
            current.status = QuestionVO.STATUS_RIGHT
            viewDelegate.showQuestion(position, current.convertToQuestion())
        }
        return true
    }
}
