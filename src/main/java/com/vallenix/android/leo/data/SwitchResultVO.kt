/*
 * Switch results as a string map; valid whenever the map is present, even if empty.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SwitchResultVO : BaseData() {
    var data: Map<String, String>? = null

    override fun isValid(): Boolean {
        return data != null
    }
}
