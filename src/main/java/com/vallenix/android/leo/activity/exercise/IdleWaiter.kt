/*
 * Sets a shared flag once the looper's message queue goes idle.
 */
package com.vallenix.android.leo.activity.exercise

import android.os.MessageQueue

internal class IdleWaiter(private val flag: BooleanArray): MessageQueue.IdleHandler {

    override fun queueIdle(): Boolean {
        flag[0] = true
        // Returning false removes the handler after its first run.
        return false
    }
}
