/*
 * Gets a single location fix by listening to the GPS and network providers at the same time. The
 * best fix is chosen by age, accuracy and provider. Each start opens a session: it stops the
 * previous one and seeds the fix with the best last known location. After the timeout a worker
 * task reports that fix through RankSource, or an error, then tears everything down. reset bumps a
 * generation counter, so a timeout task from an earlier session does nothing. Listener callbacks
 * run on the main looper.
 */
package com.vallenix.android.leo.utils

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.solarcommon.util.ApeLog as LogUtils

class LocationHelper {
    private var gpsListener: LocationUpdateListener? = null
    private var networkListener: LocationUpdateListener? = null

    private var lastLocation: Location? = null
    private var callback: RankSource? = null
    /**
     * Counts sessions. Each reset increments it, and a pending timeout task acts only if it still
     * matches.
     */
    private var generation = 0

    /**
     * 最短时间间隔
     */
    private var minTime: Long = 2000

    /**
     * 最短距离间隔
     */
    private var minDistance = 10f

    fun stop() {
        if (gpsListener != null) {
            getLocationManager()?.removeUpdates(gpsListener)
        }
        if (networkListener != null) {
            getLocationManager()?.removeUpdates(networkListener)
        }
        reset()
    }

    /**
     * @param callback 回调
     * @param timeout 获取位置超时时间
     * @param force 是否跳过GPS和网络定位开关检查
     */
    fun start(callback: RankSource?, timeout: Long = 0, force: Boolean = true) {
        // Removes the previous listeners and bumps generation before the new session's value is
        // captured, so the old timeout becomes stale.
        stop()
        val session = generation
        this.callback = callback
        // onStart is sent only with permission. The request still proceeds either way, and
        // failures are caught and logged.
        if (LocationHelper.hasLocationPermission()) {
            this.callback?.onStart()
        }
        try {
            val locationManager = getLocationManager()
            // When force is false, both providers must be enabled. Otherwise the callback gets
            // error code 3 and no listener or timeout is registered.
            if (!force && !checkProviders(locationManager)) {
                this.callback?.onError(3)
                return
            }
            // Seeding with the last known fix lets the timeout report a location even if no update
            // arrives.
            lastLocation = getLastKnownLocation()
            gpsListener = LocationUpdateListener()
            networkListener = LocationUpdateListener()

            // Each provider is wrapped separately, so a throw from one, such as a
            // SecurityException without permission, still lets the other register.
            try {
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, minTime,
                    minDistance, gpsListener, Looper.getMainLooper()
                )
            } catch (e: Throwable) {
                LogUtils.error(this, e)
            }
            try {
                locationManager?.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, minTime,
                    minDistance, networkListener, Looper.getMainLooper()
                )
            } catch (e: Throwable) {
                LogUtils.error(this, e)
            }

            //超时检测
            LeoRuntime.getInstance().postToWorkerDelayed(object : Runnable {
                override fun run() {
                    // A later stop or start began a new session; this timeout is stale.
                    if (session != generation) {
                        return
                    }
                    val location = lastLocation
                    val callback = this@LocationHelper.callback
                    if (location != null) {
                        callback?.onLocation(location)
                    } else {
                        callback?.onError(2)
                    }
                    if (gpsListener != null) {
                        locationManager?.removeUpdates(gpsListener)
                    }
                    if (networkListener != null) {
                        locationManager?.removeUpdates(networkListener)
                    }
                    reset()
                }
            }, timeout)

        } catch (t: Throwable) {
            LogUtils.error(this, t)
        }
    }

    /**
     * Only notifies the callback. Listeners and the pending timeout stay active until stop is
     * called.
     */
    fun cancel() {
        callback?.onCancel()
    }

    private fun reset() {
        // Invalidates any pending timeout task from the current session.
        generation++
        lastLocation = null
        callback = null
        gpsListener = null
        networkListener = null
    }

    @Synchronized
    private fun onLocationReceived(location: Location?, listener: LocationUpdateListener?) {
        // pickBetterLocation returns null when neither fix beats the other, for example with equal
        // time and accuracy. The Elvis operator then keeps the existing fix.
        lastLocation = pickBetterLocation(location, lastLocation) ?: lastLocation
        if (lastLocation != null) {
            //如果拿到有效的定位信息，移除监听
            if (listener != null) {
                getLocationManager()?.removeUpdates(listener)
            }
            if (listener == gpsListener) {
                gpsListener = null
            }
            if (listener == networkListener) {
                networkListener = null
            }
        }
    }

    private fun getLastKnownLocation(): Location? {
        try {
            val locationManager = getLocationManager()
            try {
                return pickBetterLocation(
                    locationManager?.getLastKnownLocation(
                        LocationManager.GPS_PROVIDER
                    ), locationManager?.getLastKnownLocation(
                        LocationManager.NETWORK_PROVIDER
                    )
                )
            } catch (t: Throwable) {
                LogUtils.error(this, t)
            }
        } catch (t: Throwable) {
            LogUtils.error(this, t)
        }
        return null
    }

    private fun pickBetterLocation(
        location1: Location?,
        location2: Location?
    ): Location? {
        // If neither argument beats the other, or both are null, the result is null.
        if (location1 != null && isBetterLocation(location1, location2)) {
            return location1
        }
        return if (location2 != null && isBetterLocation(location2, location1)) {
            location2
        } else null
    }

    private fun isBetterLocation(
        location: Location,
        comparedLocation: Location?
    ): Boolean {
        comparedLocation ?: return true

        // A new location is always better than no location
        val timeDelta = location.time - comparedLocation.time
        // Example: a fix 150000 ms newer exceeds 120000 ms and wins, whatever its accuracy.
        val isSignificantlyNewer =
            timeDelta > MIN_CHECK_LOCATION_TIME
        val isSignificantlyOlder =
            timeDelta < -MIN_CHECK_LOCATION_TIME
        val isNewer = timeDelta > 0

        // If it's been more than two minutes since the current location, use the new location
        // because the user has likely moved
        if (isSignificantlyNewer) {
            return true
            // If the new location is more than two minutes older, it must be worse
        } else if (isSignificantlyOlder) {
            return false
        }

        // Check whether the new location fix is more or less accurate
        val accuracyDelta = location.accuracy - comparedLocation.accuracy
        val isLessAccurate = accuracyDelta > 0
        val isMoreAccurate = accuracyDelta < 0
        val isSignificantlyLessAccurate =
            accuracyDelta > MIN_CHECK_LOCATION_ACCURACY

        // Check if the old and new location are from the same provider
        val isFromSameProvider = location.provider == comparedLocation.provider
        // Example: both fixes are within two minutes, and the newer one has 50 m accuracy against
        // 30 m. The delta is 20, so it is less accurate. It wins only if it comes from the same
        // provider, because 20 does not exceed 200.
        return isMoreAccurate || isNewer && !isLessAccurate
                || isNewer && !isSignificantlyLessAccurate && isFromSameProvider
    }

    private fun getLocationManager(): LocationManager? {
        // Any failure getting the service yields null, and callers use safe calls on the result.
        return try {
            LeoApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        } catch (t: Throwable) {
            LogUtils.error(this, t)
            null
        }
    }

    /**
     * An inner class so it can reach onLocationReceived. It passes itself, so the matching
     * listener field is the one cleared.
     */
    inner class LocationUpdateListener : LocationListener {
        override fun onLocationChanged(location: Location?) {
            onLocationReceived(location, this)
        }

        override fun onProviderEnabled(s: String?) {}
        override fun onProviderDisabled(s: String?) {}
        override fun onStatusChanged(s: String?, i: Int, bundle: Bundle?) {}
    }

    companion object {
        //两分钟
        private const val MIN_CHECK_LOCATION_TIME = 1000 * 60 * 2

        //200米
        private const val MIN_CHECK_LOCATION_ACCURACY = 200
        /**
         * Asks DeviceUtils about both the fine and coarse location permissions.
         */
        fun hasLocationPermission(): Boolean {
            val context = LeoApplication.getInstance()
            return DeviceUtils.hasPermissions(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        private fun checkProviders(locationManager: LocationManager?): Boolean {
            val gpsEnable = locationManager != null && locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER
            )
            val networkEnable = locationManager != null && locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER
            )
            // Both providers must be enabled. If either is disabled, or there is no manager, the
            // check fails.
            return gpsEnable && networkEnable
        }
    }
}
