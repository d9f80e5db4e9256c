/*
 * A user's rank on one keypoint within a city; rank defaults to -1.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class KeypointCityRankBO : BaseData() {
    var keypointId = 0
    var city: CityBO? = null

    var rank = -1

    //用户id
    var ytkUserId = 0
}
