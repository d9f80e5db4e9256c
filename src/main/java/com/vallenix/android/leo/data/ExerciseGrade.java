package com.vallenix.android.leo.data;

import com.vallenix.android.leo.constant.AppConstants;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

/**
 * Grades in the order of the grade choices: pre-school, then grades 1 to 6. DEFAULT stands for no
 * grade chosen. The ids are the grade ids the server and UserVO use (100 for pre-school).
 */
public enum ExerciseGrade {
    ZERO(UserVO.GRADE_PRE_SCHOOL),
    ONE(1),
    TWO(2),
    THREE(3),
    FOUR(4),
    FIVE(5),
    SIX(6),
    DEFAULT(0);

    private final int gradeId;

    ExerciseGrade(int gradeId) {
        this.gradeId = gradeId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        if (this == ZERO) {
            return ResourceUtils.getString(R.string.grade_kindergarten);
        }
        if (this == DEFAULT) {
            return "";
        }
        return AppConstants.grades[gradeId - 1];
    }

    /**
     * True for pre-school and grades 1 to 6.
     */
    public static boolean isValidGrade(int gradeId) {
        return gradeId == ZERO.gradeId || (gradeId >= ONE.gradeId && gradeId <= SIX.gradeId);
    }
}
