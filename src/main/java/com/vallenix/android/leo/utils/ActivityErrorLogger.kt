/*
 * Sends one debug log event for an exception raised in an activity, through a frog proxy created
 * once when the object is first used.
 */
package com.vallenix.android.leo.utils

import android.app.Activity
import com.vallenix.android.leo.frog.FrogProxy

object ActivityErrorLogger {
    fun logException(activity: Activity, e: Exception) {
        // The activity class name, message, exception class and cause class are sent; a missing
        // message or cause is passed as null.
        frogProxy.extra("page", activity.javaClass.canonicalName)
            .extra("message", e.message)
            .extra("errorType", e.javaClass.canonicalName)
            .extra("cause", e.cause?.javaClass?.canonicalName)
            .log("debug/eagle/systemImagePicker")
    }



    private val frogProxy = FrogProxy.createFrogProxy()

}
