/*
 * Holds an accessory's integer type and an optional list of option strings.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class AccessoryVO : BaseData() {
    var type: Int = 0
    var options: List<String>? = null
}
