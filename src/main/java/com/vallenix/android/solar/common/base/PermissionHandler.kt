package com.vallenix.android.solar.common.base

import android.app.Activity

interface PermissionHandler {

    fun getTag(): String

    /**
     * Both arguments are nullable, so implementations must accept null for either.
     */
    fun shouldShowRationale(activity: Activity?, permissions: List<String>?): Boolean

    fun hasPermissions(permissions: List<String>?): Boolean

}
