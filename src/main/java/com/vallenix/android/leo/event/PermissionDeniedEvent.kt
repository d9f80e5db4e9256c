/*
 * Event pairing a DeniedPermissionResult with whether a rationale should show.
 */
package com.vallenix.android.leo.event

import com.vallenix.android.leo.utils.DeniedPermissionResult

class PermissionDeniedEvent(
    val result: DeniedPermissionResult,
    val shouldShowRationale: Boolean
) : Event() {
}
