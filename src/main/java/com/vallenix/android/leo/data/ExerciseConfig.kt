/*
 * Holds grade, book and semester choices and formats them as one label.
 */
package com.vallenix.android.leo.data

import com.vallenix.android.solarcommon.data.BaseData

class ExerciseConfig : BaseData() {
    var grade: ExerciseGrade = ExerciseGrade.DEFAULT
    var book: BookType = BookType.DEFAULT
    var semester: SemesterType = SemesterType.DEFAULT

    fun getGradeText(): String {
        // ZERO shows its name alone; otherwise the semester name's first character goes in
        // parentheses, skipped if that name is empty, followed by the book name.
        return if (grade == ExerciseGrade.ZERO) {
            grade.getGradeName()
        } else {
            "${grade.getGradeName()}${semester.getFullName().firstOrNull()?.let { "($it)" } ?: ""}，${book.getBookName()}"
        }
    }
}
