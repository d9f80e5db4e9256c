package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * The keypoint an analysed sum belongs to.
 */
class AnalysisKeypointVO : BaseData() {
    var id = 0
}
