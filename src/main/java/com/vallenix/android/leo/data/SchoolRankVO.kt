/*
 * School ranking: the school, an entry named me, and a list of entries.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SchoolRankVO : BaseData() {
    var school: SchoolBO? = null

    var me: ExerciseRankVO? = null

    var list: List<ExerciseRankVO>? = null

}
