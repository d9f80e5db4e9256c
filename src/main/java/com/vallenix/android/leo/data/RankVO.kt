/*
 * Pairs a school ranking with a city ranking; either may be null.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class RankVO : BaseData() {
    var schoolRank: SchoolRankVO? = null

    var cityRank: CityRankVO? = null
}
