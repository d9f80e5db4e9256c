/*
 * Requests fine and coarse location for SchoolSettingActivity and routes the outcome.
 * startLocating runs at once if both permissions are held, or after the user grants them;
 * onLocationPermissionDenied runs if they are refused. The activity must pass its permission
 * result to handleLocationPermissionResult.
 */
package com.vallenix.android.leo.schoolsetting.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SchoolSettingPermissions {
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static void requestLocation(SchoolSettingActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.startLocating();
        } else {
            // Request code 1 must match the case in handleLocationPermissionResult, or the result
            // is dropped.
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 1);
        }
    }

    static void handleLocationPermissionResult(SchoolSettingActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startLocating();
                } else {
                    activity.onLocationPermissionDenied();
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }

    }
}
