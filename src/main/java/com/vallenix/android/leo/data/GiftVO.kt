/*
 * Gift entry with image urls.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.CollectionUtils

class GiftVO : BaseData() {
    var id = 0
    var desc: String? = null
    var urls: List<String>? = null

    override fun isValid(): Boolean {
        // Requires a positive id and urls that CollectionUtils does not treat as empty.
        return id > 0 && !CollectionUtils.isEmpty(urls)
    }
}
