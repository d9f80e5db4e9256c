/*
 * Immutable summary of one exam: keypoint, rule type, question and correct counts, and timing;
 * every field has a default.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExamExtraInfo(
    val id: Int = 0,
    val keypointId: Int = 0,
    val ruleType: Int = -1,
    val questionCnt: Int = 0,
    val correctCnt: Int = 0,
    val costTime: Long = 0,
    val updatedTime: Long = 0,
    val keypoint: String? = null,
) : BaseData()
