/*
 * Wraps a VerticalQuestionVO and turns its rows of grids into a matrix of VerticalGridData cells,
 * each with display text, a check state and a bitmask of lines to draw. The constructor copies the
 * source's fields and then builds the matrix, so divisorLength and lines must already be set when
 * mapToMatrix runs. Callers read or edit cells through matrix or getAnswerGridList, and
 * convertToQuestion writes the cells back into the row objects before the object is passed on as a
 * question.
 */
package com.vallenix.android.leo.ui

import com.vallenix.android.leo.data.VerticalGrid
import com.vallenix.android.leo.data.VerticalQuestionVO
import com.vallenix.android.leo.data.VerticalRow
import com.vallenix.android.solarcommon.util.StringUtils

/**
 * 竖式题数据：把题目的行转换为格子矩阵
 */
open class VerticalExerciseMissionData(
    questionVO: VerticalQuestionVO,
) : VerticalQuestionVO() {

    /**
     * Holds one list per row of lines and one cell per grid; after init it is an empty list, not
     * null, when lines is null.
     */
    var matrix: List<List<VerticalGridData>>? = null

    init {
        this.length = questionVO.length
        this.type = questionVO.type
        this.lines = questionVO.lines
        this.id = questionVO.id
        this.examId = questionVO.examId
        this.content = questionVO.content
        this.answer = questionVO.answer
        this.userAnswer = questionVO.userAnswer
        this.status = questionVO.status
        this.errorState = questionVO.errorState
        this.divisorLength = questionVO.divisorLength
        this.ruleType = questionVO.ruleType
        this.keypointId = questionVO.keypointId

        // Runs last because mapToMatrix reads lines and divisorLength, which are only copied in
        // above.
        matrix = mapToMatrix()
    }

    fun convertToQuestion(): VerticalQuestionVO {
        // Each existing row gets its grids replaced in place by that row's cells; if matrix is
        // null the rows stay as they were.
        lines = matrix?.mapIndexed { index, _ -> mergeLine(index) } ?: lines
        return this
    }

    fun getAnswerGridList(): MutableList<VerticalGridData> {
        val grids = ArrayList<VerticalGridData>()
        // For type 3 the first row's cells come before the last row's; for any other type only the
        // last row's cells are returned.
        if (type == 3) {
            matrix?.firstOrNull()?.let {
                grids.addAll(it)
            }

        }
        matrix?.lastOrNull()?.let {
            grids.addAll(it)
        }

        return grids
    }

    private fun mergeLine(rowIndex: Int): VerticalRow {
        // An index past the end of lines gets a fresh VerticalRow instead of failing.
        val line = lines?.getOrNull(rowIndex) ?: VerticalRow()
        val grids = matrix?.getOrNull(rowIndex)
        line.grids = grids?.map { it as VerticalGrid }
        return line
    }

    private fun mapToMatrix(): List<List<VerticalGridData>> {
        return lines?.mapIndexed { rowIndex, row ->
            val topRow = lines?.getOrNull(rowIndex - 1)
            val nextRow = lines?.getOrNull(rowIndex + 1)
            // 相邻行 type 为 3 时：上一行记 1，下一行记 2
            var line = 0
            // Bit 1 marks a divider row above and bit 2 one below; at the first or last index
            // getOrNull yields null, so that side adds nothing.
            line += (if (topRow?.type == VerticalRow.TYPE_DIVIDER) 1 else 0)
            line += (if (nextRow?.type == VerticalRow.TYPE_DIVIDER) 2 else 0)

            row
                .grids
                ?.mapIndexed { columnIndex, grid ->
                    var localLine = if (columnIndex < divisorLength) 0 else line
                    val data = VerticalGridData(grid)
                    when(grid.content) {
                        "#" -> {
                            data.text = ""
                            data.state = VerticalGridData.BODY
                        }
                        else -> {
                            if (row.type == VerticalRow.TYPE_QUESTION) {
                                data.text = grid.content
                                data.state = VerticalGridData.BODY
                                if (columnIndex == divisorLength - 1) {
                                    // Bit 4 marks the last divisor column of a question row, so in
                                    // the example row 0 column 1 ends with 4 while column 2 keeps
                                    // 2.
                                    localLine += 4
                                }
                            }
                            if (row.type == VerticalRow.TYPE_ANSWER) {
                                data.text = grid.userAnswer
                                data.answer = grid.content
                                // Empty input gives BLANK, a match RIGHT and anything else WRONG.
                                // Cells in other row types keep the state VerticalGridData gives
                                // them.
                                data.state =
                                        when  {
                                            StringUtils.isEmpty(data.text) -> VerticalGridData.BLANK
                                            data.text == data.answer -> VerticalGridData.RIGHT
                                            else -> VerticalGridData.WRONG
                                        }
                            }
                        }
                    }
                    data.line = localLine
                    data
                } ?: emptyList()
        } ?: emptyList()
    }
}
