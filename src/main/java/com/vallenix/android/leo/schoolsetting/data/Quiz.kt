/*
 * Holds one quiz's id, name, exam date and exam type name for serialized user data.
 */
package com.vallenix.android.leo.schoolsetting.data

import com.vallenix.android.solarcommon.data.BaseData

class Quiz : BaseData() {
    var id = 0;
    var name: String? = null
    var examDate: String? = null
    var examTypeName: String? = null

    override fun toString(): String {
        return "Quiz(id=$id, name=$name, examDate=$examDate, examTypeName=$examTypeName)"
    }

    /**
     * Equality needs a non-null name and exam date, so a Quiz whose name is null is not equal even
     * to itself.
     */
    override fun equals(other: Any?): Boolean {
        return other is Quiz &&
                id == other.id &&
                name != null && name == other.name &&
                examDate != null && examDate == other.examDate
    }
}
