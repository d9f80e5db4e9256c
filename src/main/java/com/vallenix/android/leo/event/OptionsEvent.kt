/*
 * DataEvent bundling a primary IdName, a list of secondary IdNames and an Int payload.
 */
package com.vallenix.android.leo.event

import com.vallenix.android.solar.common.data.IdName

class OptionsEvent(
        val primaryOption: IdName,
        val secondaryOptions: List<IdName>,
        data: Int) : DataEvent(data) {
}
