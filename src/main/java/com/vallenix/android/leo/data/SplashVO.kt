/*
 * Splash screen data: an image url, a disappear time, start and end times and a list of urls.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class SplashVO : BaseData() {

    val id: Int = 0

    val imgUrl: String? = null

    val disappearTime: Int = 0

    val startTime: Long = 0

    val endTime: Long = 0

    val urls: List<String>? = null

    /**
     * Valid only when the base check passes and imgUrl is neither null nor empty.
     */
    override fun isValid(): Boolean {
        return super.isValid() && !imgUrl.isNullOrEmpty()
    }
}
