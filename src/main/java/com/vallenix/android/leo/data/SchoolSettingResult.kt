/*
 * Result of a school setting with school name and id; completedStatus is compared against
 * NOT_COMPLETED (0) and COMPLETED (1).
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SchoolSettingResult() : BaseData() {
    var schoolName: String? = null

    var schoolId: Int = 0

    var completedStatus: Int = 0

    companion object {
        const val NOT_COMPLETED = 0

        const val COMPLETED = 1
    }
}
