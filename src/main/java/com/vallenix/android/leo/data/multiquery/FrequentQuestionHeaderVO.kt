package com.vallenix.android.leo.data.multiquery

import com.vallenix.android.solarcommon.data.BaseData

/**
 * 常见错题的头部数据，带年级
 */
class FrequentQuestionHeaderVO(
    val grade: String
): BaseData()
