/*
 * Times the stages of one oral check and sends each duration to the frog logger. markBeforeQuery
 * or markBeforeAlbumQuery starts a record, markSearchQuery closes the before stage, markResponse
 * closes the search stage and reports transfer times, markAfterQuery reports the after stage and
 * the total, and finishRender ends the render timer. All of these share the markedStages set, and
 * each step returns early unless the stages before it have been marked, so the calls must come in
 * that order. Transfer times are logged only when the stored preference does not report a failed
 * NTP sync.
 */
package com.vallenix.android.leo.logic

import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.StringUtils
import okhttp3.Request
import okhttp3.Response
import java.util.concurrent.Executors

object OralCheckTracker {
    private var frogLogger: IFrogLogger? = null

    private var sendTime: Long = 0L
    private var receiveTime: Long = 0L
    /**
     * syncNtpTime starts one NtpSyncTask per host in this list.
     */
    private val ntpServers = listOf(
        "time1.aliyun.com",
        "time2.aliyun.com",
        "time3.aliyun.com",
        "time4.aliyun.com",
        "time5.aliyun.com",
        "time6.aliyun.com",
        "time7.aliyun.com",
        "cn.pool.ntp.org",
        "0.asia.pool.ntp.org",
        "1.asia.pool.ntp.org",
        "ntp.sjtu.edu.cn"
    )

    /**
     * Cleared at the start of each sync; getNtpOffsets returns this same list, not a copy, so
     * callers see later changes to it.
     */
    private val ntpOffsets = arrayListOf<Long?>()

    /**
     * -1 means the stage has not started or has not been measured in the current record.
     */
    private var beforeQueryStart: Long = -1
    private var beforeQueryDuration: Long = -1
    private var searchQueryStart: Long = -1
    private var searchQueryDuration: Long = -1
    private var afterQueryStart: Long = -1
    private var afterQueryDuration: Long = -1
    /**
     * Starts as true and is read again from PrefStore in each markSearchQuery; while it is true,
     * sendTime stays 0 and no transfer times are logged.
     */
    private var skipNtpSync = true

    /**
     * Gate for every mark call: it holds the before stage (plain or album), then SEARCH_QUERY and
     * AFTER_QUERY, and after the total is reported only RENDER_QUERY.
     */
    private val markedStages = hashSetOf<String>()

    private const val KEY_DURATION = "duration"

    private const val BEFORE_QUERY = "beforeQuery"
    private const val BEFORE_ALBUM_QUERY = "beforeAlbumQuery"
    private const val SEARCH_QUERY = "searchQuery"
    private const val AFTER_QUERY = "afterQuery"
    private const val TOTAL_QUERY = "totalQuery"
    private const val RENDER_QUERY = "renderQuery"
    private const val SEARCH_TRANSFER = "searchTransfer"
    private const val UP_TRANSFER = "upTransfer"
    private const val DOWN_TRANSFER = "downTransfer"
    private const val ORAL_CHECK_EVENT = "oralCheck"
    private const val ORAL_CHECK_TIME = "/time/oralCheck"

    fun getNtpServers(): List<String> {
        return ntpServers
    }

    fun getNtpOffsets(): ArrayList<Long?> {
        return ntpOffsets
    }

    /**
     * Called once after launch (LeoRuntime.initAfterLaunch): starts the NTP sync, whose averaged
     * offset the query stages use for their transfer times.
     */
    fun init() {
        syncNtpTime()
    }

    fun syncNtpTime() {
        ApeLog.debug(LeoRuntime::class.java, "syncNtpTime.start")
        ntpOffsets.clear()
        for (server in ntpServers) {
            // Each host gets its own task on a newly created cached thread pool, so the syncs run
            // in parallel.
            NtpSyncTask().executeOnExecutor(Executors.newCachedThreadPool(), server)
        }
    }

    private fun resetTimestamps() {
        beforeQueryStart = -1
        beforeQueryDuration = -1
        searchQueryStart = -1
        searchQueryDuration = -1
        afterQueryStart = -1
        afterQueryDuration = -1
    }

    fun markBeforeQuery() {
        beginRecord()
        markedStages.add(BEFORE_QUERY)
    }

    fun markBeforeAlbumQuery() {
        beginRecord()
        markedStages.add(BEFORE_ALBUM_QUERY)
    }

    /**
     * Clearing the stages means a new before-mark drops any record still in progress, and nothing
     * is reported for it.
     */
    private fun beginRecord() {
        markedStages.clear()
        resetTimestamps()
        beforeQueryStart = System.currentTimeMillis()
    }

    private fun loadNtpSetting() {
        // Zeroing both times keeps values from an earlier query out of this query's transfer math.
        receiveTime = 0L
        sendTime = 0L
        skipNtpSync = PrefStore.getInstance().isNtpFailed()
    }

    private fun isRecording(): Boolean {
        return markedStages.contains(BEFORE_QUERY) || markedStages.contains(BEFORE_ALBUM_QUERY)
    }

    fun markSearchQuery() {
        if (!isRecording()) return
        loadNtpSetting()
        if (!skipNtpSync) {
            sendTime = TimeUtils.getCorrectedTimeMillis()
        }

        // beginRecord clears the set, so only one of the two before stages can be present here.
        val keyId =
            if (markedStages.contains(BEFORE_QUERY)) BEFORE_QUERY else BEFORE_ALBUM_QUERY
        if (beforeQueryStart != -1L) {
            // Example: beforeQueryStart 1000 and now 1250 gives 250, reported under the before key
            // chosen above.
            beforeQueryDuration = System.currentTimeMillis() - beforeQueryStart
            reportDuration(beforeQueryDuration, keyId)
        }
        beforeQueryStart = -1L
        searchQueryStart = System.currentTimeMillis()
        markedStages.add(SEARCH_QUERY)
    }

    fun markResponse(response: Response?) {
        // Responses that arrive outside the search stage are ignored.
        if (!isRecording() || !markedStages.contains(SEARCH_QUERY)) return
        reportTransferTime(
            response?.header("X-XYKS-REC-TIMESTAMP"),
            response?.header("X-XYKS-RES-TIMESTAMP"),
        )
        if (searchQueryStart != -1L) {
            searchQueryDuration = System.currentTimeMillis() - searchQueryStart
            reportDuration(searchQueryDuration, SEARCH_QUERY)
        }
        searchQueryStart = -1L
        afterQueryStart = System.currentTimeMillis()
        markedStages.add(AFTER_QUERY)
    }

    /**
     * Both header values must be non-empty and must parse as Long; a parse failure goes to the
     * empty catch and nothing is logged. Example: sendTime 1000 and server receive stamp 1080 give
     * up 80; server response stamp 1100 and receiveTime 1150 give down 50, so search transfer is
     * 130.
     */
    private fun reportTransferTime(recTimestamp: String?, resTimestamp: String?) {
        try {
            if (StringUtils.isNotEmpty(recTimestamp) && StringUtils.isNotEmpty(resTimestamp)) {
                val downTransfer = resTimestamp!!.toLong()
                val upTransfer = recTimestamp!!.toLong()
                if (!skipNtpSync) {
                    receiveTime = TimeUtils.getCorrectedTimeMillis()
                    // Upload: server receive stamp minus send time; download: arrival minus server response stamp
                    val upDuration = upTransfer - sendTime
                    val downDuration = receiveTime - downTransfer
                    getLogger().extra(KEY_DURATION, upDuration)
                        .logTime(ORAL_CHECK_EVENT, UP_TRANSFER)
                    getLogger().extra(KEY_DURATION, downDuration)
                        .logTime(ORAL_CHECK_EVENT, DOWN_TRANSFER)
                    getLogger().extra(KEY_DURATION, upDuration + downDuration)
                        .logTime(ORAL_CHECK_EVENT, SEARCH_TRANSFER)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun markAfterQuery() {
        // All three earlier stages must be marked, so a second markAfterQuery does nothing once
        // the set has been cleared below.
        if (!isRecording() || !markedStages.contains(SEARCH_QUERY)
            || !markedStages.contains(AFTER_QUERY)
        ) return
        if (afterQueryStart != -1L) {
            afterQueryDuration = System.currentTimeMillis() - afterQueryStart
            reportDuration(afterQueryDuration, AFTER_QUERY)
        }
        afterQueryStart = -1L
        // Total is the sum of the three stage durations; for example 250 + 400 + 120 reports 770.
        reportDuration(
            afterQueryDuration + searchQueryDuration + beforeQueryDuration, TOTAL_QUERY
        )
        // Leaving only RENDER_QUERY makes isRecording false, so further mark calls are ignored
        // until a new before-mark.
        markedStages.clear()
        markedStages.add(RENDER_QUERY)
        getLogger().logTimeStart(ORAL_CHECK_TIME, RENDER_QUERY)
    }

    fun finishRender() {
        // RENDER_QUERY stays in the set, so every call before the next beginRecord logs a finish.
        if (!markedStages.contains(RENDER_QUERY)) return
        getLogger().logTimeFinish(ORAL_CHECK_TIME, RENDER_QUERY)
    }

    private fun reportDuration(duration: Long, keyId: String) {
        getLogger().extra(KEY_DURATION, duration).logTime(ORAL_CHECK_EVENT, keyId)
    }

    fun warmUp() {
    }

    fun getLogger(): IFrogLogger {
        // The proxy is created on first use and then reused.
        if (frogLogger == null) {
            frogLogger = FrogProxy.createFrogProxy()
        }
        return frogLogger!!
    }

    fun isHybridRequest(request: Request?): Boolean {
        if (request == null) return false
        // The query string is dropped before the comparison, so only scheme, host and path must
        // equal the hybrid endpoint.
        val url = request.url().uri().toString().split("?")[0]
        return url == LeoApiService.BASE_URL + "/eagle-oral/android/oral-evaluations/hybrid"
    }
}
