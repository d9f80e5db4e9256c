/*
 * Homework index data holding a role code.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class HomeworkIndexVO : BaseData() {
    companion object {
        const val ROLE_UNSET = -1
        const val ROLE_PARENT = 1
        const val ROLE_TEACHER = 2

        const val TYPE_PAPER = 0
        const val TYPE_ONLINE = 1
        const val TYPE_UNSUBMIT = 2
    }
    /**
     * Starts at 0, which none of the ROLE_* constants uses.
     */
    var role = 0
}
