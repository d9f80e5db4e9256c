/*
 * Resets per-user state around login and logout. Both before-hooks share clearUserData, which
 * stops the countdown timer, drops the stored user and push data and clears the database. Both
 * after-hooks share resetAppData, which reloads base data, cookies, notifications and switches,
 * refreshes three me-page dots and then sends a local broadcast. Login also stores the phone
 * number and fetches the weekly report time and frequent error date; logout clears non-preserved
 * cookies instead.
 */
package com.vallenix.android.leo.logic

import android.content.Intent
import com.vallenix.android.dot.DotGraph
import com.vallenix.android.firework.Firework
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.data.SwitchConfig
import com.vallenix.android.leo.data2.DatabaseManager
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.StoredUserUpdateEvent
import com.vallenix.android.solar.common.frog.FrogManager
import com.vallenix.android.solar.common.login.migrate.DoMigrate
import com.vallenix.android.solar.common.login.migrate.MigrateHook
import com.vallenix.android.solar.common.util.CookieUtils
import org.greenrobot.eventbus.EventBus

/**
 * Handles login and logout migration events.
 */
class AuthEventHandler : DoMigrate, MigrateHook {

    override fun beforeLoginMigrate(phoneNum: String) {
        clearUserData()
    }

    override fun doLoginMigrate(phoneNum: String) {
        // Stores only the phone number; the current user object was set to null in clearUserData.
        PrefStore.getInstance().currentUserPhone = phoneNum
    }

    override fun afterLoginMigrate(phoneNum: String) {
        resetAppData()
        // Notify local listeners that login succeeded
        val context = LeoApplication.getInstance()
        // Receivers match on this exact action string, so renaming it stops them hearing about a
        // login.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(Intent("eaglelogin.success"))
        LeoRuntime.getInstance().fetchWeeklyReportTime()
        LeoRuntime.getInstance().fetchFrequentErrorDate()
    }

    override fun beforeLogoutMigrate() {
        clearUserData()
    }

    override fun doLogoutMigrate() {
        LeoRuntime.getInstance().clearNonPreservedCookies()
    }

    override fun afterLogoutMigrate() {
        resetAppData()
        // Notify local listeners that logout succeeded
        val context = LeoApplication.getInstance()
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.applicationContext)
            .sendBroadcast(Intent("eaglelogout.success"))
    }

    private fun clearUserData() {
        CountdownTimer.getInstance().stopTimer()
        PrefStore.getInstance().currentUser = null
        PrefStore.getInstance().clearPushData()
        DatabaseManager.getInstance().clearAllData()
    }

    private fun resetAppData() {
        FrogManager.refreshBaseData()
        CookieUtils.syncCookies()
        EventBus.getDefault().post(StoredUserUpdateEvent())
        LeoRuntime.getInstance().fetchNotifications()
        clearAvatarDots()
        // Discards HomeworkSubmitter's cached homework index, so getRole falls back to -1 for the
        // new account.
        HomeworkSubmitter.registerCancelable()
        Firework.INSTANCE.refreshData()
        SwitchConfig.loadSwitches()
        LeoRuntime.getInstance().syncCrashUser()
    }

    private fun clearAvatarDots() {
        // Each lookup can return null; the safe call skips a key that has no dot.
        DotGraph.findByKey("leo-me_page_avatar_dot")?.refresh()
        DotGraph.findByKey("leo-ME_PAGE_SETTINGS_DOT")?.refresh()
        DotGraph.findByKey("leo-me_page_weekly_report_dot")?.refresh()
    }
}
