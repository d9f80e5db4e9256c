/*
 * Names each quiz sound effect with its raw resource id.
 */
package com.vallenix.android.leo.quiz.detail.helper

import androidx.annotation.RawRes
import com.odaclass.mathcheck.R

enum class QuestionSoundType(@RawRes val soundResId: Int) {
    RIGHT_ANSWER(R.raw.right_answer),
    WRONG_ANSWER(R.raw.wrong_answer),
    SKIP_QUESTION(R.raw.skip_question),
    CLICK(R.raw.click),
    READY_GO(R.raw.ready_go),
    ;
    companion object {
        /**
         * Rebuilt on every read from the entries in declaration order, so a new constant is
         * included without further changes.
         */
        val soundResIds: IntArray
            get() = entries.map { it.soundResId }.toIntArray()
    }
}
