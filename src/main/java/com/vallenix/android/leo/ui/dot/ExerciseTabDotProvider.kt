/*
 * Dot node for the exercise tab, keyed "leo-exercise_tab_dot". It has no dependencies, no children
 * and an empty refresh, so it posts no event.
 */
package com.vallenix.android.leo.ui.dot

import com.vallenix.android.dot.DotNode
import com.vallenix.android.leo.datasource.PrefStore

class ExerciseTabDotProvider : DotNode() {


    override fun getDependenciesKey(): Array<String>? = null

    override fun onRefresh() {}

    override fun getChildrenKey(): Array<String>? = null

    override fun computeReady(): Boolean {
        // If the stored flag is true, ready is false, and the reverse.
        return !PrefStore.getInstance().isExerciseTabDot
    }

    override fun computeValid(): Boolean {
        return false
    }

    override val key: String get() {
        return "leo-exercise_tab_dot"
    }
}
