/*
 * Holds an answer's type code, choice or blank, with its choice string; validity also requires a
 * non-empty choice.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class AnswerVO : BaseData() {

    companion object {
        const val TYPE_CHOICE = 201
        const val TYPE_BLANK = 202
    }

    var type: Int = 0
    var choice: String? = null

    override fun isValid(): Boolean {
        return super.isValid() && !choice.isNullOrEmpty()
    }
}
