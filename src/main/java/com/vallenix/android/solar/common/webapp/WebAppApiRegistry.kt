/*
 * A process-wide object whose map starts empty and any caller can change it.
 */
package com.vallenix.android.solar.common.webapp

import com.vallenix.android.solar.webappapi.annotation.ActivityCallbacks

/**
 * 按Int键保存的ActivityCallbacks。
 */
object WebAppApiRegistry {
    val apiMap = HashMap<Int, ActivityCallbacks>()
}
