/*
 * Runs a block once runtime permissions are granted, for one host Activity or Fragment set up
 * through Builder. request() runs the block at once if every permission is held. Otherwise it asks
 * under a request code derived from this instance, using EasyPermissions when a rationale is
 * present. The host must forward its permission result to handleResult, which checks the code and
 * then runs the block or a denial callback. requestWithReason records the rationale state
 * beforehand so that each denial can be classified.
 */
package com.vallenix.android.leo.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.EasyPermissions

class PermissionRequester private constructor(
    private val permissions: Array<String>,
    private var activity: Activity?,
    private var fragment: Fragment?,
    private val rationale: String,
) {

    class Builder {

        private var activity: Activity? = null

        private var fragment: Fragment? = null

        private var permissions: Array<String> = arrayOf()

        private var rationale: String = ""

        fun activity(activity: Activity): Builder {
            this.activity = activity
            // Clearing the fragment keeps the builder at one host, which request() requires.
            this.fragment = null
            return this
        }

        fun permission(permission: String): Builder {
            // Duplicates are skipped, so each permission appears once, in the order it was first
            // added.
            if (permission !in permissions) {
                permissions = permissions + arrayOf(permission)
            }
            return this
        }

        fun build(): PermissionRequester = PermissionRequester(
            permissions,
            activity,
            fragment,
            rationale
        )
    }

    private var block: () -> Unit = {}

    private var onPermissionDenied: () -> Unit = {}

    private var onPermissionDeniedWithReason: (List<DeniedPermissionResult>) -> Unit = {}

    /**
     * Stays Int.MIN_VALUE until request() reaches the masking step, and a masked code lies in
     * 0..65535, so results that arrive earlier match nothing.
     */
    private var requestCode: Int = Int.MIN_VALUE

    /**
     * Filled by requestWithReason with whether each permission already called for a rationale
     * before the request.
     */
    private val deniedMap = hashMapOf<String, Boolean>()

    fun request(block: () -> Unit, onPermissionDenied: () -> Unit) {
        this.block = block
        this.onPermissionDenied = onPermissionDenied
        // Both callbacks are stored before validation, and when there is no host or no permission
        // the call returns without running either one.
        if (activity != null && fragment != null) {
            throw IllegalArgumentException("host must be one")
        }
        if (activity == null && fragment == null) {
            return
        }
        if (permissions.isEmpty()) {
            return
        }
        // Request code derived from this instance so results can be matched back to it
        requestCode = hashCode() and 0xFFFF
        activity?.let {
            requestActivity(it, rationale, block)
        } ?: fragment?.let {
            requestFragment(it, rationale, block)
        }
    }

    fun requestWithReason(block: () -> Unit, onPermissionDeniedWithReason: (List<DeniedPermissionResult>) -> Unit) {
        this.onPermissionDeniedWithReason = onPermissionDeniedWithReason
        deniedMap.clear()
        // The rationale state is read before asking, and with no host at all currentActivity
        // throws here.
        permissions.forEach { permission ->
            deniedMap[permission] = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity(), permission)
        }
        // The empty callback means a denial is reported only through the three-argument
        // handleResult.
        request(block, {})
    }

    /**
     * When no activity is set, the fragment must be attached or the !! throws.
     */
    private fun currentActivity() = activity ?: fragment!!.activity!!

    private fun requestActivity(
        activity: Activity,
        rationale: String?,
        block: () -> Unit,
    ) {
        this.block = block
        // When every permission is already held, the block runs synchronously and no result
        // callback follows.
        if (EasyPermissions.hasPermissions(activity, *permissions)) {
            block()
        } else {
            // A blank rationale asks the system directly, while a non-blank one is passed to
            // EasyPermissions.
            if (rationale.isNullOrBlank()) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            } else {
                EasyPermissions.requestPermissions(activity, rationale, requestCode, *permissions)
            }
        }
    }

    private fun requestFragment(
        fragment: Fragment,
        rationale: String?,
        block: () -> Unit,
    ) {
        this.block = block
        val requestContext = fragment.context
        if (EasyPermissions.hasPermissions(requestContext, *permissions)) {
            block()
        } else {
            if (rationale.isNullOrBlank()) {
                fragment.requestPermissions(permissions, requestCode)
            } else {
                EasyPermissions.requestPermissions(fragment, rationale, requestCode, *permissions)
            }
        }
    }

    private fun allGranted(results: IntArray): Boolean {
        // An empty result array counts as a denial.
        return if (results.isEmpty()) {
            false
        } else {
            results.all { it == PackageManager.PERMISSION_GRANTED }
        }
    }

    fun handleResult(requestCode: Int, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) {
                block()
            } else {
                onPermissionDenied()
            }
        }
    }

    fun handleResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == this.requestCode) {
            if (allGranted(grantResults)) {
                block()
            } else {
                val results = arrayListOf<DeniedPermissionResult>()
                // permissions and grantResults share indices, and only the denied entries produce
                // a result.
                permissions.forEachIndexed { index, p ->
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(currentActivity(), p)
                        var rationaleShown = true
                        // A rationale due now gives (true, false). A rationale not due now but due
                        // before the request gives (true, true). A rationale due at neither time
                        // gives (false, true), which is also the case whenever deniedMap was not
                        // filled.
                        if (!showRationale && deniedMap[p] != true) {
                            rationaleShown = false
                        }
                        results += DeniedPermissionResult(
                            p, rationaleShown, !showRationale
                        )
                    }
                }
                onPermissionDeniedWithReason(results)
            }
        }
    }
}
