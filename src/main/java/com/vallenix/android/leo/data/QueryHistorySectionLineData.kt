/*
 * Section line row that hands an empty title to its parent and reports a span size of 5.
 */
package com.vallenix.android.leo.data

class QueryHistorySectionLineData(
    var y: String,
    var t: Boolean,
    var b: Boolean,
) : QueryHistorySectionData(y, "", t, b), SpanSizeProvider {
    override fun getSpanSize(): Int {
        return 5
    }
}
