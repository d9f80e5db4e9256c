/*
 * Identifies a city; validity also requires a name with at least one non-whitespace character.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class CityBO : BaseData() {
    var id: Int = -1
    var name: String = ""
    var shortName: String = ""

    override fun isValid(): Boolean {
        return super.isValid() && name.isNotBlank()
    }
}
