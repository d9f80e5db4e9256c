/*
 * Holds a single lastTimestamp value, which defaults to zero.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class WeeklyReportStat(
    var lastTimestamp: Long = 0
) : BaseData()
