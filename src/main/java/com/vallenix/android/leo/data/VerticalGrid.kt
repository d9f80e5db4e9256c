/*
 * Holds one grid cell's script, content, user answer and a status that subclasses may override.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

open class VerticalGrid : BaseData() {

    var script: String? = null
    var content: String? = null

    open var status = 0

    var userAnswer: String? = null
}
