/*
 * Wraps one UserPhaseInfo under xiaoxueInfo for JSON requests.
 */
package com.vallenix.android.leo.schoolsetting.data

import com.vallenix.android.solarcommon.data.BaseData

class YtkUserInfo:BaseData() {
    var xiaoxueInfo: UserPhaseInfo? = null
}
