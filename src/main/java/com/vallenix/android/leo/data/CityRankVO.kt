/*
 * Groups a city ranking: the user's own entry, the entry list and the city.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class CityRankVO : BaseData() {
    var me: ExerciseRankVO? = null
    var list: List<ExerciseRankVO>? = null
    var city: CityBO? = null
}
