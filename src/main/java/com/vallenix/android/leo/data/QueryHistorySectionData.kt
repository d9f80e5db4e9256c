/*
 * Section header for query history, carrying a year, a title and flags for top and bottom lines.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

open class QueryHistorySectionData(
    var year: String,
    var title: String,
    var isTopLine: Boolean,
    var isBottomLine: Boolean
) : BaseData()
