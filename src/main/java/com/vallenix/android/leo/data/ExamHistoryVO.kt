/*
 * Exam history record whose data fields have private setters, plus a mutable flag marking the
 * list's last item.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.StringUtils

class ExamHistoryVO : BaseData() {

    var examId: Int = 0
        private set
    var keypoint: String? = null
        private set
    var ruleType: Int = 0
        private set
    var questionCnt: Int = 0
        private set
    var correctCnt: Int = 0
        private set
    var updatedTime: Long = 0
        private set
    var costTime: Long = 0
        private set
    var isLastItem: Boolean = false


    /**
     * Skips the base check; an entry needs a positive exam id and a non-blank keypoint.
     */
    override fun isValid(): Boolean {
        return examId > 0 && StringUtils.isNotBlank(keypoint)
    }

}
