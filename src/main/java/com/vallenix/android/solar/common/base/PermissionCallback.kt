/*
 * Declares callbacks for permission outcomes: granted, denied, and the raw request result.
 */
package com.vallenix.android.solar.common.base

interface PermissionCallback {

    fun onPermissionsGranted()

    fun onRequestPermissionsResult(permissions: Array<String>, grantResults: IntArray)

    fun onPermissionsDenied()

}
