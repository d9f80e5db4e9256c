/*
 * Groups math errors under one date string; the list starts empty.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class MathErrorDateVO(
    var date: String
) : BaseData() {
    var errors: List<MathErrorVO> = ArrayList()
}
