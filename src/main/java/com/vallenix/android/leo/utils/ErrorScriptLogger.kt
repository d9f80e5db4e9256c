/*
 * Logs exercise-page script records as debug events, capped per day by a counter kept in
 * PrefStore. A call first drops input with an empty question, script or recognized result. It then
 * restarts the day when the stored time is not today, and logs only while the counter is below the
 * configured limit.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solarcommon.util.StringUtils

/**
 * Logs exercise page scripts, at most the configured number of times per day.
 */
object ErrorScriptLogger {
    private fun getErrorFrogLimit() = PrefStore.getInstance().leoConfig.errorScriptFrogCnt

    fun logExercisePage(examId: Int?, question: String?, script: String?, recognizedResult: String?) {
        if (StringUtils.isEmpty(question) || StringUtils.isEmpty(script) || StringUtils.isEmpty(recognizedResult)) {
            return
        }
        // The stored time marks the current counting day, so the first call on a new day resets
        // the count to 0.
        if (!DateUtils.isToday(PrefStore.getInstance().uploadWrongScriptTime)) {
            PrefStore.getInstance().uploadWrongScriptTime = TimeUtils.getServerTime()
            PrefStore.getInstance().uploadWrongScriptCount = 0
        }
        // The counter is raised before logging, so a limit of 0 or less blocks every log.
        if (PrefStore.getInstance().uploadWrongScriptCount < getErrorFrogLimit()) {
            PrefStore.getInstance().uploadWrongScriptCount += 1
        } else {
            return
        }



        frogProxy.extra("examId", examId)
            .extra("question", question)
            .extra("script", script)
            .extra("recognizedResult", recognizedResult)
            .log("/debug/eagle/exercisePageScript")
    }

    private val frogProxy = FrogProxy.createFrogProxy()
}
