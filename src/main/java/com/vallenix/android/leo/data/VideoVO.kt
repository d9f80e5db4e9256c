/*
 * Describes a video and formats its view count for display. Large counts switch to ten-thousand or
 * hundred-million units, shown with one decimal place.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.StringUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class VideoVO(
    var id: Long = 0L,
    var name: String? = null,
    var duration: Int = 0,
    var videoUrl: String? = null,
    var size: Int = 0,
    var thumbnailUrl: String? = null,
    var count: Int = 0,
    var watched: Boolean
) : BaseData() {

    fun getCountText(): String {
        return if (count >= 100000000) {
            "${formatCount(100000000)}${ViewUtils.getString(R.string.hundred_million)}"
        } else if (count >= 10000) {
            "${formatCount(10000)}${ViewUtils.getString(R.string.ten_thousand)}"
        } else {
            count.toString()
        }
    }

    private fun formatCount(divisor: Int): String {
        // The fraction digit is truncated, not rounded. For example, a count of 123456 with a
        // divisor of 10000 gives 12, then 3456 / 1000 = 3, so the result is "12.3".
        return "${count / divisor}.${count % divisor / (divisor / 10)}"
    }

    override fun isValid(): Boolean {
        // A video is valid only with a positive id and a non-empty videoUrl.
        return super.isValid() && id > 0 && StringUtils.isNotEmpty(videoUrl)
    }
}
