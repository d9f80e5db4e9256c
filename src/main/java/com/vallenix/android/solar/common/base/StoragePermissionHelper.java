/*
 * Requests read and write storage together with request code 0. The outcome goes to BaseActivity's
 * grant or deny callback, straight away if both are already held, otherwise from
 * onRequestPermissionsResult.
 */
package com.vallenix.android.solar.common.base;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {
    static private final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermissions(BaseActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.askForVitalPermission();
        } else {
            // The code 0 here must match the check in handleStoragePermissionResult, or results
            // are ignored.
            ActivityCompat.requestPermissions(activity, storagePermissions, 0);
        }
    }

    static void handleStoragePermissionResult(BaseActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 0) {
            // PermissionUtils.verifyPermissions treats the request as granted only when every
            // entry in grantResults is a grant.
            if (PermissionUtils.verifyPermissions(grantResults)){
                activity.askForVitalPermission();
            } else {
                activity.onVitalPermissionDenied();
            }
        }
    }
}
