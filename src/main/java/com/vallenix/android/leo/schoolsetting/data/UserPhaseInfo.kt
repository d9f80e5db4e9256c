/*
 * Holds a user's school path, exam year, major and quiz, and derives a display name and id from
 * the school path. buildSchoolRequest wraps a one-school instance in YtkUserInfo and serializes it
 * as a JSON request body.
 */
package com.vallenix.android.leo.schoolsetting.data

import com.vallenix.android.json.JsonUtils
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.CollectionUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class UserPhaseInfo: BaseData() {
    var school: List<School>? = null

    var examYear: Int? = null

    var major: Int? = null

    var quiz: Quiz? = null

    fun setExamYear(examYear: Int) {
        this.examYear = examYear
    }

    fun setMajor(major: Int) {
        this.major = major
    }

    fun hasSchool(): Boolean {
        return !CollectionUtils.isEmpty(school)
    }

    fun getSchoolName(): String? {
        if (hasSchool()) {
            val schoolList = school!!
            val schoolLast = schoolList[schoolList.size - 1]
            // A negative id on the last entry marks a user-entered "other" school. For example,
            // [A, B, id -1] shows "其他(B name)".
            return if (schoolLast.id < 0 && schoolList.size >= 2) {
                // 用户填了"其他"
                val schoolSecond = schoolList[schoolList.size - 2]
                String.format("其他(%s)", schoolSecond.name)
            } else {
                // A last entry with height above 1 is also shown wrapped as "其他".
                if (schoolLast.height > 1) String.format(
                    "其他(%s)",
                    schoolLast.name
                ) else schoolLast.name
            }
        }

        return null
    }

    fun getSchoolId(): Int {
        // Only a path of exactly three entries yields an id, taken from the third entry; any other
        // length gives 0.
        if (hasSchool() && school!!.size == 3) {
            return school!![2].id
        }

        return 0
    }

    fun examYearOrZero(): Int {
        return examYear ?: 0
    }

    fun getExamDate(): String? {
        return if (quiz == null) null else quiz!!.examDate
    }

    fun majorOrZero(): Int {
        return major ?: 0
    }

    fun hasQuiz(): Boolean {
        return quiz != null
    }

    companion object {
        fun buildSchoolRequest(id: Int): RequestBody {
            val tempPhaseInfo = UserPhaseInfo()
            val tempSchoolList = mutableListOf(School())

            tempSchoolList[0].id = id
            tempPhaseInfo.school = tempSchoolList

            // The phase info is sent under xiaoxueInfo.
            val tempUserInfo = YtkUserInfo()

            tempUserInfo.xiaoxueInfo = tempPhaseInfo
            return RequestBody.create(
                MediaType.parse("text/json"),
                JsonUtils.toJsonSafely(tempUserInfo)
            )
        }
    }
}
