/*
 * Math error record whose type code selects the subtype and validity rule; imageUrl and date are
 * recomputed on every read.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.constant.ServerConfig
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.StringUtils

open class MathErrorVO : BaseData() {

    companion object {
        const val TYPE_QUERY: Int = 1
        const val TYPE_ORAL: Int = 2
        const val TYPE_VERTICAL: Int = 3
    }

    var id: String? = null

    // 见TYPE_* 字段
    var type: Int = 0

    var imageId: String? = null
    var content: String? = null
    var question: VerticalQuestionVO? = null
    var answer: String? = null
    var mathRegion: RectangleVO? = null
    val imageUrl: String
        get() = ServerConfig.getOralImageUrl(imageId)

    var updatedTime: Long = 0
    val date: String
        get() = TimeUtils.formatRelativeDate(updatedTime)

    @Transient
    var dateVO: MathErrorDateVO? = null

    /**
     * Round-trips through JSON to build the subtype, returning a new object; query and unknown
     * types return this itself.
     */
    fun getErrorVOByType(): MathErrorVO {
        return when (type) {
            TYPE_ORAL -> JsonUtils.fromJson(writeJson(), OralErrorVO::class.java)
            TYPE_VERTICAL -> JsonUtils.fromJson(writeJson(), VerticalErrorVO::class.java)
            else -> this
        }
    }

    /**
     * Each type has its own rule: query needs an image id and a valid region, oral needs content,
     * vertical needs a valid question; any other type fails.
     */
    override fun isValid(): Boolean {
        return when (type) {
            TYPE_QUERY -> StringUtils.isNotEmpty(imageId) && mathRegion?.isValid() == true
            TYPE_ORAL -> StringUtils.isNotEmpty(content)
            TYPE_VERTICAL -> question?.isValid() == true
            else -> false
        }
    }
}
