/*
 * Schedule overview row with task, video and week counts, a weekday and a downgraded flag.
 */
package com.vallenix.android.leo.data

class ScehduleOverView() : BaseMultiTypeData() {
    var taskCnt: Int = 0
    var videoCnt: Int = 0
    var totalWeekCount: Int = 0
    var weekDay: Int = 0
    var downgraded = false
}
