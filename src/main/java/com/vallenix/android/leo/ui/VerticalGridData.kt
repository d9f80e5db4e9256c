/*
 * Cell model for the vertical formula that copies a VerticalGrid's fields and adds view state.
 * Once the cell is RIGHT or WRONG, status reports that UI state; otherwise it reports the stored
 * source status. Setting text also writes userAnswer.
 */
package com.vallenix.android.leo.ui

import android.graphics.Bitmap
import com.vallenix.android.leo.data.VerticalGrid

class VerticalGridData @JvmOverloads constructor(grid: VerticalGrid = VerticalGrid()): VerticalGrid() {

    /**
     * 0000 空白
     * 0001 右
     * -1 错
     * 0011 等待填写
     * 0100 跳过的空白
     * 0101 公式
     *
     */
    companion object {
        const val BLANK: Int = 0
        const val RIGHT: Int = 1
        const val WRONG: Int = -1
        const val WAIT: Int = 3
        const val JUMP_BLANK: Int = 4
        const val BODY : Int = 5
    }

    //公式中可能存在：空，横线，分割线
    // 格子的折线方位， up = 0x01 down = 0x01 << 1 left = 0x01 << 2 right = 0x01 << 3
    // 当为空格时，叠加 0x01 << 4
    var line = 0

    @Transient
    private var statusValue : Int = 0
    private fun isAnswered() = state == RIGHT || state == WRONG
    var showAnswerWhenWrong: Boolean = true

    init {
        content = grid.content
        userAnswer = grid.userAnswer
        statusValue = grid.status
        script = grid.script
    }

    override var status: Int
        get() {
            return if (isAnswered()) {
                state
            } else {
                statusValue
            }
        }
        set(status) {
            // Only the stored value changes, and reads still return state while the cell is
            // answered.
            this.statusValue = status
        }

    var state: Int = BODY

    var text : String? = null
        set(value) {
            field = value
            userAnswer = value
        }

    var answer: String? = null

    var bitmap: Bitmap? = null

    fun hasLineInDirection(flag: Int) = (line and flag) > 0
}
