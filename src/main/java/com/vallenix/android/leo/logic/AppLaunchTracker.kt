package com.vallenix.android.leo.logic

import com.vallenix.android.leo.utils.DateUtils
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.DeviceConfig

/**
 * Tracks app launch frequency to determine when to show the rating prompt.
 *
 * Launch timestamps are stored as a comma-separated string in PrefStore.
 * Only one launch per calendar day is recorded, and only launches from the
 * last seven days are kept.
 */
object AppLaunchTracker : BaseLogic() {

    /**
     * Seven days, used both as the prompt cool-down after a cancel and as the launch-history
     * window.
     */
    private const val MILLIS_IN_WEEK = 7L * 24 * 60 * 60 * 1000
    private const val MILLIS_IN_DAY = 24L * 60 * 60 * 1000
    private const val MIN_ANSWER_TIMES = 3

    /** Whether the rating prompt may be shown. */
    fun isReportDue(): Boolean {
        if (!DeviceConfig.getInstance().isNetworkConnected) return false
        if (prefStore.timesCancelGorate >= 5) return false
        val serverTime = TimeUtils.getServerTime()
        // The prompt stays hidden for a full day after it was last shown; exactly one day later
        // still counts as too soon.
        if (serverTime - prefStore.lastTimeShowGorate <= MILLIS_IN_DAY) return false
        if (serverTime - prefStore.lastTimeCancelGorate < MILLIS_IN_WEEK) return false
        return true
    }

    /** Whether the prompt may be shown and the app was launched at least three times in the last week. */
    @JvmStatic
    fun hasFrequentLaunches(): Boolean {
        if (!isReportDue()) return false

        val stored = prefStore.appLaunchTimeArray
        // An empty stored string splits to [""], which is dropped here, so no history gives an
        // empty list. A non-numeric entry makes toLong throw.
        val launchTimes = stored.split(",").dropLastWhile { it.isEmpty() }.map { it.toLong() }
        val currentTime = TimeUtils.getServerTime()
        var count = 0
        for (i in launchTimes.indices.reversed()) {
            if (currentTime - launchTimes[i] > MILLIS_IN_WEEK) break
            count++
        }
        return count >= MIN_ANSWER_TIMES
    }

    /** Records the current launch, at most once per calendar day. */
    @JvmStatic
    fun recordLaunchTime() {
        val stored = prefStore.appLaunchTimeArray
        val launchTimes = stored.split(",").dropLastWhile { it.isEmpty() }
        val keptTimes = mutableListOf<String>()
        val currentTime = TimeUtils.getServerTime()

        for (i in launchTimes.indices.reversed()) {
            if (currentTime - launchTimes[i].toLong() >= MILLIS_IN_WEEK) break
            // If any kept entry is from today, return without writing, so each calendar day is
            // recorded once.
            if (DateUtils.isToday(launchTimes[i].toLong())) return
            keptTimes.add(0, launchTimes[i])
        }

        keptTimes.add(currentTime.toString())
        prefStore.appLaunchTimeArray = keptTimes.joinToString(",")
    }

    @JvmStatic
    fun recordLastShown() {
        prefStore.lastTimeShowGorate = TimeUtils.getServerTime()
    }

    @JvmStatic
    fun suppressReport() {
        // 100 is well past the limit of 5 checked in isReportDue, so the prompt is never due again
        // unless this count is lowered.
        prefStore.timesCancelGorate = 100
    }

    @JvmStatic
    fun recordLaunch() {
        // Each cancel moves one step toward the 5-cancel limit and restarts the one-week wait.
        prefStore.timesCancelGorate++
        prefStore.lastTimeCancelGorate = TimeUtils.getServerTime()
    }
}
