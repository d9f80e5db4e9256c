package com.vallenix.android.leo.data;

/**
 * The kinds of timed practice. exerciseType is the type code the server uses, exerciseOrdinal the
 * position on the practice page, and chooseNumArray the question counts one can choose, the first
 * being the default.
 */
public enum ExerciseType {
    ORAL(1, "Oral calculation", 1, new Integer[]{10, 20, 30}),
    COLUMN_METHOD(2, "Vertical calculation", 2, new Integer[]{10, 20, 30}),
    UNIT_CONVERSION(3, "Unit conversion", 3, new Integer[]{10, 20, 30}),
    KNOWLEDGE_USAGE(4, "Knowledge usage", 4, new Integer[]{10, 20, 30});

    private final int exerciseType;
    private final String exerciseName;
    private final int exerciseOrdinal;
    private final Integer[] chooseNumArray;

    ExerciseType(int exerciseType, String exerciseName, int exerciseOrdinal, Integer[] chooseNumArray) {
        this.exerciseType = exerciseType;
        this.exerciseName = exerciseName;
        this.exerciseOrdinal = exerciseOrdinal;
        this.chooseNumArray = chooseNumArray;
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
