/*
 * Math error book: a count plus an optional error list.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class MathErrorBookVO : BaseData() {
    var count = 0
    var errors: List<MathErrorVO>? = null
}
