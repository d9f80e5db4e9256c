/*
 * Models one row of grids, whose type is one of the question, answer or divider constants.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.solarcommon.data.BaseData

class VerticalRow : BaseData() {

    var type = 0

    var grids: List<VerticalGrid>? = null

    override fun isValid(): Boolean {
        val grids = this.grids
        // A null grid list passes this check, but a non-null list fails if ListUtils reports any
        // invalid item.
        return super.isValid() && (grids == null || !ListUtils.hasInvalidItem(grids))
    }

    companion object {

        const val TYPE_QUESTION = 1
        const val TYPE_ANSWER = 2
        const val TYPE_DIVIDER = 3

    }
}
