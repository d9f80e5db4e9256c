/*
 * An event that carries an exercise type and an index. Both are set at construction and are
 * read-only outside the class.
 */
package com.vallenix.android.leo.fragment.dialog

import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.event.Event

class ExerciseTypeArgs(index: Int, exerciseType: ExerciseType) : Event() {
    var exerciseType: ExerciseType = exerciseType
        private set
    var index: Int = index
        private set
}
