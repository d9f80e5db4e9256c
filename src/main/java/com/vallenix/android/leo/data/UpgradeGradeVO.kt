/*
 * Current grade plus an optional next grade.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class UpgradeGradeVO(
    val curGrade: Grade,
    val nextGrade: Grade?
) : BaseData() {
    /**
     * A null nextGrade still passes; a present one must itself be valid, as must curGrade.
     */
    override fun isValid(): Boolean {
        return super.isValid() && curGrade.isValid() &&
                (nextGrade == null || nextGrade.isValid())
    }
}
