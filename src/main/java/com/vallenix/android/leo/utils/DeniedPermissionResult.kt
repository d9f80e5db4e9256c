/*
 * Records a denied permission, whether the user denied it, and whether further prompts are
 * suppressed.
 */
package com.vallenix.android.leo.utils

import com.vallenix.android.solarcommon.data.BaseData

class DeniedPermissionResult(val permission: String, val isFromUser: Boolean, val isNeverRemind: Boolean): BaseData()
