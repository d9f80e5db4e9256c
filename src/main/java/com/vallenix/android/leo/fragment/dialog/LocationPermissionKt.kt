/*
 * Adds location permission handling to ExerciseCelebrateDialog. It calls startLocating at once
 * when both fine and coarse location are held. Otherwise it requests both with code 0 and routes
 * the result to startLocating or onLocationDenied.
 */
package com.vallenix.android.leo.fragment.dialog

import android.Manifest
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CODE = 0
private val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

fun ExerciseCelebrateDialog.requestLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(activity, *LOCATION_PERMISSIONS)) {
        startLocating()
    } else {
        requestPermissions(LOCATION_PERMISSIONS, REQUEST_CODE)
    }
}

/**
 * Results for any other request code are ignored. startLocating runs only when verifyPermissions
 * accepts the grant results.
 */
fun ExerciseCelebrateDialog.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CODE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLocating()
            } else {
                onLocationDenied()
            }
        }
    }
}
