/*
 * Holds one page of a query detail view and decides through isValid whether it has enough to show.
 * An oral page needs evaluateItem with non-empty content. A search page needs evaluateItem with
 * one to three questionTokens.
 */
package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.leo.data.BaseMultiTypeData
import com.vallenix.android.leo.data.OralEvaluateItem
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.StringUtils

class QueryDetailPageData : BaseMultiTypeData() {
    companion object {
        val TYPE_ORAL = 0
        var TYPE_SEARCH = 1
            private set
    }

    var evaluateItem: OralEvaluateItem? = null
    var isFromGuide = false
    var imageUrl = ""
    var imageId: String = ""
    var queryId: String = ""
    var pageIndex: Int = -1
    var type = TYPE_ORAL

    override fun isValid(): Boolean {
        if (!super.isValid()) {
            return false
        }
        evaluateItem ?: return false
        // Example: one, two or three tokens pass, while zero or four fail.
        if (type == TYPE_SEARCH) {
            if (CollectionUtils.isEmpty(evaluateItem!!.questionTokens)) {
                return false
            }
            if (evaluateItem!!.questionTokens.size < 1 || evaluateItem!!.questionTokens.size > 3) {
                return false
            }
            return true
        }
        if (type == TYPE_ORAL) {
            if (!StringUtils.isNotEmpty(evaluateItem!!.content)) {
                return false
            }
            return true
        }
        // A type other than TYPE_ORAL or TYPE_SEARCH is rejected.
        return false
    }
}
