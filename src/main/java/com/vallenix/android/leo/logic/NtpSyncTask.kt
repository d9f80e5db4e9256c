/*
 * Measures how far one NTP server's clock is from the device clock, and averages these gaps once
 * every server in OralCheckTracker has reported. doInBackground runs ntpQuery off the main thread,
 * and onPostExecute hands its result to collectOffset. collectOffset appends each result,
 * including a null failure, to OralCheckTracker's shared offset list. When that list is at least
 * as long as the server list, it writes the mean into PrefStore. Offsets left in the list from an
 * earlier round count toward that length, so one task is expected per server.
 */
package com.vallenix.android.leo.logic

import android.os.AsyncTask
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.solarcommon.util.ApeLog

/**
 * Queries one NTP server off the main thread, then adds the result to OralCheckTracker.getNtpOffsets()
 * on the main thread.
 */
class NtpSyncTask: AsyncTask<String, Void, Long?>() {
    override fun doInBackground(vararg params: String): Long? {
        return ntpQuery(*params)
    }

    override fun onPostExecute(result: Long?) {
        collectOffset(result)
    }

    protected fun ntpQuery(vararg params: String): Long? {
        val ntpServer: String = params[0]

        val client = SntpClient()
        val ntpFlag = client.requestTime(ntpServer, 2000)

        val ntpTime = client.syncedTime

        ApeLog.debug(LeoRuntime::class.java, "ntpFlag:" + ntpFlag)
        ApeLog.debug(LeoRuntime::class.java, "ntpServer:" + ntpServer)
        ApeLog.debug(LeoRuntime::class.java, "ntpTime:$ntpTime")

        // This offset is only logged; the returned value is computed separately below.
        val offset = client.getClockOffset()
        ApeLog.debug(LeoRuntime::class.java, "offset:" + offset)

        // The sign gives the clock direction: a server time of 10_500 against a local 10_000 gives
        // 500, meaning the device clock is behind.
        val diff = ntpTime - System.currentTimeMillis()
        ApeLog.debug(LeoRuntime::class.java, "server-diff:$diff")

        // A failed request yields null rather than no entry, so failures still count toward the
        // server total in collectOffset.
        return if (ntpFlag) diff else null

    }

    /**
     * 记录结果
     */
    protected fun collectOffset(offset: Long?) {
        OralCheckTracker.getNtpOffsets().add(offset)
        if (OralCheckTracker.getNtpOffsets().size >= OralCheckTracker.getNtpServers().size) {
            // Null results from failed servers are dropped here, so only successful servers enter
            // the average.
            val offsets = OralCheckTracker.getNtpOffsets().filterNotNull()
            val isEmpty = offsets.isEmpty()
            if (isEmpty) {
                OralCheckTracker.getLogger().logEvent("ntpFail")
            } else {
                var total = 0L
                offsets.forEach {
                    total += it
                }
                // Integer division truncates: offsets 100 and 201 sum to 301, and 301 / 2 stores
                // 150.
                total /= offsets.size.toLong()
                PrefStore.getInstance().ntpDiffTime = total
                ApeLog.debug(LeoRuntime::class.java, "setNtpTimeDiff:$total")
            }
            // The failure flag is true only when every server in the round returned null.
            PrefStore.getInstance().isNtpFailed = isEmpty
        }
    }


}
