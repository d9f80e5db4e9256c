/*
 * Carries an encouragement's type code with optional time and time promotion text.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class EncourageVO : BaseData() {

    var time: String? = null
    var timePromotion: String? = null
    var type: Int = 0

}
