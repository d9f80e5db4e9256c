/*
 * Query naming a switch business key and the switch keys to look up.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SwitchQueryVO : BaseData(){
    var switchBizKeyEnum: String? = null

    var keys: Array<String>? = null

}
