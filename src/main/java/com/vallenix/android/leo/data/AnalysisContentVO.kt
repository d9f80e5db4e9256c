/*
 * Describes one piece of an answer analysis, either an image with url and size or a text passage,
 * chosen by type.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

/**
 * 答案解析的内容
 */
class AnalysisContentVO : BaseData() {

    companion object {
        /**
         * 解析中的图片解析
         */
        const val CONTENT_IMAGE = 0

        /**
         * 解析中纯文字解析
         */
        const val CONTENT_TEXT = 1
    }

    /**
     * 解析的类型
     */
    var type: Int = -1

    /**
     * 图片的链接，type为图片的时候有效
     */
    var url: String? = null

    /**
     * 图片的宽度，type为图片的时候有效
     */
    var width: Int = 0

    /**
     * 图片的高度，type为图片的时候有效
     */
    var height: Int = 0

    /**
     * 文字解析，type 为文字的时候有效
     */
    var text: String? = null

    fun isImageContent(): Boolean {
        return type == CONTENT_IMAGE
    }

    override fun isValid(): Boolean {
        // Only types 0 and 1 pass, so the default -1 fails until a type is set.
        return super.isValid() && type in CONTENT_IMAGE..CONTENT_TEXT
    }

}
