/*
 * One ranking row: user identity, rank and record, plus display flags; rank picks the top-three
 * medal and the shown rank text.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.solarcommon.data.BaseData
import com.odaclass.mathcheck.R

class ExerciseRankVO : BaseData() {
    var rank: Int? = null
    var ytkUserId: Int = -1
    var avatar: String? = null
    var nickname: String? = null
    var school: String = ""
    var record: String? = null
    var isHeaderItem: Boolean = false
    var isLastItem: Boolean = false
    var pageFrom: PageFrom? = null
    var isMe: Boolean = false
    var bestRecordQuestionCnt: Int? = -1
    var locationStr: String? = null

    override fun isValid(): Boolean {
        return super.isValid() && ytkUserId > 0 && rank != null
    }

    fun getRankImageResourceId(): Int {
        return when (rank) {
            1 -> R.mipmap.img_exercise_rank_medal_first
            2 -> R.mipmap.img_exercise_rank_medal_second
            3 -> R.mipmap.img_exercise_rank_medal_third
            else -> -1
        }
    }

    fun isInRankList(): Boolean {
        // A rank of -1 counts as outside the list, same as null.
        return rank != null && rank != -1
    }

    fun showRankImage(): Boolean {
        // Header rows never show a medal; other rows show one only for ranks 1 to 3, since every
        // other rank maps to -1.
        return !isHeaderItem && getRankImageResourceId() > 0
    }

    fun getRankText(): String {
        val currentRank = rank
        // Zero or negative yields empty text; 1 to 999 print as is; null or above 999 give 999+,
        // e.g. 1200 shows 999+.
        if (currentRank != null && currentRank <= 0) {
            return ""
        }
        return if (currentRank != null && currentRank in 1..999) currentRank.toString() else "999+"
    }
}
