package com.vallenix.android.leo.data

/**
 * A vertical (column) calculation: the question's rows of cells in lines, its width in cells, its
 * kind in type, and for a division the width of the divisor.
 */
open class VerticalQuestionVO : QuestionVO() {

    var type = 0

    var length = 0

    var divisorLength = 0

    var lines: List<VerticalRow>? = null
}
