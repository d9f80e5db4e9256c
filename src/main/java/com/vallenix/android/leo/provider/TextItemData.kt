/*
 * Immutable data item bundling a nullable text with unit, size, color, a Rect and gravity.
 */
package com.vallenix.android.leo.provider

import android.graphics.Rect

import com.vallenix.android.solarcommon.data.BaseData

class TextItemData(
    val text: CharSequence?,
    val unit: Int,
    val size: Float,
    val color: Int,
    val rect: Rect,
    val gravity: Int
) : BaseData()
