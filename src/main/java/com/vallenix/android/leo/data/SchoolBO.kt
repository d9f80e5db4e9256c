/*
 * School with id and name; valid only if the base check passes and the name isn't blank.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SchoolBO : BaseData() {

    var id: Int = -1

    var name: String = ""

    override fun isValid(): Boolean {
        return super.isValid() && name.isNotBlank()
    }
}
