/*
 * Teacher exercise setting of a book type and a grade, both defaulting to DEFAULT.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class TeacherExerciseSettingConfig : BaseData() {
    var book: BookType = BookType.DEFAULT
    var grade: ExerciseGrade = ExerciseGrade.DEFAULT

    /**
     * Grade ZERO shows only its grade name; any other grade appends a full-width comma and the
     * book name.
     */
    val gradeText: String
        get() = if (grade == ExerciseGrade.ZERO) {
            grade.gradeName
        } else {
            grade.gradeName + "，" + book.bookName
        }
}
