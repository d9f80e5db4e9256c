package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * A box on a photographed page, in image pixels: top-left corner, width and height, and the
 * rotation in degrees of the content inside it.
 */
class RectangleVO(
    var x: Int = 0,
    var y: Int = 0,
    var w: Int = 0,
    var h: Int = 0
) : BaseData() {

    var angle = 0

    /**
     * The content lies along the box's width unless it is turned by 90 or 270 degrees.
     */
    val isHorizontal: Boolean
        get() = angle % 180 == 0

    /**
     * Equal boxes give equal keys.
     */
    fun key(): String {
        return "${x}_${y}_${w}_${h}_$angle"
    }

    override fun isValid(): Boolean {
        return super.isValid() && w > 0 && h > 0
    }
}
