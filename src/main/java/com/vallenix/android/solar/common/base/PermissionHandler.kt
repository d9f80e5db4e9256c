package com.vallenix.android.solar.common.base

import android.app.Activity

interface PermissionHandler {

    fun getTag(): String

    /**
     * Both arguments are nullable, so implementations must accept null for either.
     */
    fun shouldShowRationale(activity: Activity?, permissions: MutableList<String>?): Boolean

    fun hasPermissions(permissions: MutableList<String>?): Boolean

}
