/*
 * Schedule request naming a grade, a keypoint, video ids and exam requests; both lists start empty
 * and callers append to them.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import java.util.LinkedList

class ScheduleRequest() : BaseData() {
    var gradeId: Int = 0
    var videoIds: LinkedList<Long> = LinkedList<Long>()
    var examRequests: LinkedList<ExamRequest> = LinkedList<ExamRequest>()
    var keypointId: Int = 0
}
