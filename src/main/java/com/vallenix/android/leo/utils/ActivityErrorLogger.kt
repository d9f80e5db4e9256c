package com.vallenix.android.leo.utils

import android.app.Activity
import com.vallenix.android.leo.frog.FrogProxy

object ActivityErrorLogger {
    fun logException(activity: Activity, e: Exception) {
        // Always logged under the same key, whatever the activity. The cause type is null when
        // there is no cause.
        frogProxy.extra_2("page", activity.javaClass.canonicalName)
            .extra_2("message", e.message)
            .extra_2("errorType", e.javaClass.canonicalName)
            .extra_2("cause", e.cause?.javaClass?.canonicalName)
            .log_2("debug/eagle/systemImagePicker")
    }



    private val frogProxy = FrogProxy.createFrogProxy()

}
