/*
 * Declares a tagged handler that checks whether it can jump for a URL list and performs the jump.
 */
package com.vallenix.android.solar.common.base

import android.app.Activity

interface PermissionHandler {

    fun getTag(): String

    fun jump(activity: Activity?, urls: List<String>?): Boolean

    fun canJump(urls: List<String>?): Boolean

}
