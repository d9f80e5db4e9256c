package com.vallenix.android.leo.data;

import com.odaclass.mathcheck.R;

/**
 * The kinds of timed practice. exerciseType is the type code the server uses, the rule type of its
 * exams, exerciseOrdinal the position on the practice page, and chooseNumArray the question counts
 * one can choose, the first being the default. canChooseNum and canPrint say whether the catalogue card offers the count
 * picker and the worksheet; iconBgRes and arrowShadowBgRes colour the card.
 */
public enum ExerciseType {
    ORAL(0, "Oral calculation", 1, new Integer[]{10, 20, 30}, true, true,
            R.drawable.exercise_type_oral_icon_bg, R.drawable.exercise_type_oral_arrow_shadow),
    COLUMN_METHOD(2, "Vertical calculation", 2, new Integer[]{10, 20, 30}, true, true,
            R.drawable.exercise_type_column_icon_bg, R.drawable.exercise_type_column_arrow_shadow),
    UNIT_CONVERSION(1, "Unit conversion", 3, new Integer[]{10, 20, 30}, true, true,
            R.drawable.exercise_type_unit_icon_bg, R.drawable.exercise_type_unit_arrow_shadow),
    KNOWLEDGE_USAGE(3, "Knowledge usage", 4, new Integer[]{10, 20, 30}, false, true,
            R.drawable.exercise_type_knowledge_icon_bg, R.drawable.exercise_type_knowledge_arrow_shadow);

    private final int exerciseType;
    private final String exerciseName;
    private final int exerciseOrdinal;
    private final Integer[] chooseNumArray;
    private final boolean canChooseNum;
    private final boolean canPrint;
    private final int iconBgRes;
    private final int arrowShadowBgRes;

    ExerciseType(int exerciseType, String exerciseName, int exerciseOrdinal, Integer[] chooseNumArray,
                 boolean canChooseNum, boolean canPrint, int iconBgRes, int arrowShadowBgRes) {
        this.exerciseType = exerciseType;
        this.exerciseName = exerciseName;
        this.exerciseOrdinal = exerciseOrdinal;
        this.chooseNumArray = chooseNumArray;
        this.canChooseNum = canChooseNum;
        this.canPrint = canPrint;
        this.iconBgRes = iconBgRes;
        this.arrowShadowBgRes = arrowShadowBgRes;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public int getExerciseOrdinal() {
        return exerciseOrdinal;
    }

    public Integer[] getChooseNumArray() {
        return chooseNumArray;
    }

    public boolean getCanChooseNum() {
        return canChooseNum;
    }

    public boolean getCanPrint() {
        return canPrint;
    }

    public int getIconBgRes() {
        return iconBgRes;
    }

    public int getArrowShadowBgRes() {
        return arrowShadowBgRes;
    }

    /**
     * Preference key of the chosen question count of this type.
     */
    public String generateLocalKeypointNumberKey() {
        return "key.exercise.keypoint.number." + exerciseType;
    }

    /**
     * Preference key of the chosen keypoint of this type.
     */
    public String generateLocalKeypointKey() {
        return "key.exercise.keypoint." + exerciseType;
    }
}
