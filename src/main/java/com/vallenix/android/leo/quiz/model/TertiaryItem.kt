/*
 * Base item with id and description; unlocked is a transient field, which Gson excludes by
 * default.
 */
package com.vallenix.android.leo.quiz.model

import com.vallenix.android.solarcommon.data.BaseData

open class TertiaryItem(
    var id: Int = 0,
    var desc: String = ""
) : BaseData() {

    @Transient
    var unlocked = false
}
