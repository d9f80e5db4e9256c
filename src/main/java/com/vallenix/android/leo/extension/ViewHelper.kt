/*
 * Holds small view and threading helpers. They set scroll flags on an AppBarLayout's first child
 * and run a Runnable through LeoRuntime's worker only while its RequestHost is alive. They also
 * look up a view's id name by scanning R.id with reflection, returning an empty result on a null
 * view, no match or any error.
 */
@file:JvmName("ViewHelper")

package com.vallenix.android.leo.extension

import android.view.View
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.R
import com.vallenix.android.solarcommon.util.ReflectUtils
import com.google.android.material.appbar.AppBarLayout
import com.zensazo.android.common.app.request.RequestHost

/**
 * 设置 AppBarLayout 的滚动 flag
 * 注：设置的是 AppBarLayout 第一个 child 的 layoutParams
 */
fun setAppBarScrollFlags(
    appBarLayout: AppBarLayout?,
    enabled: Boolean,
    flags: Int
) {
    val child = appBarLayout?.getChildAt(0)
    val layoutParams = child?.layoutParams
    if (layoutParams is AppBarLayout.LayoutParams) {
        // Disabling writes 0, which clears every scroll flag; assigning layoutParams back makes
        // the child apply the change.
        layoutParams.scrollFlags = if (enabled) flags else 0
        child?.layoutParams = layoutParams
    }
}

fun Runnable.runOnUIThread(taskOwner: RequestHost) {
    LeoRuntime.getInstance().postToWorker {
        // Owner state is checked when the task runs, not when it is posted, so a host destroyed in
        // between skips the task.
        if (!taskOwner.isOwnerDestroyed) {
            this@runOnUIThread.run()
        }
    }
}

fun Runnable.runOnUIThreadDelayed(taskOwner: RequestHost, delay: Long) {
    LeoRuntime.getInstance().postToWorkerDelayed( {
        if (!taskOwner.isOwnerDestroyed) {
            this@runOnUIThreadDelayed.run()
        }
    }, delay)
}

fun getViewIdName(view: View?): String {
    try {
        if (view == null) return ""
        val fields = ReflectUtils.getAllFields(R.id::class.java)
        val field = fields.find { it.get(null) == view.id }
        return field?.name ?: ""
    } catch (e: Throwable) {
        return ""
    }
}
