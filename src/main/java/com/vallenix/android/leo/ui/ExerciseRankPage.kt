/*
 * Rank list controller whose UI holder is an ExerciseRankUIHolder; createUiHolder casts it to
 * RankView, and that cast throws if it is not one.
 */
package com.vallenix.android.leo.ui

import android.view.ViewGroup

class ExerciseRankPage(
    frog: String,
    root: ViewGroup,
    param: ExerciseRankListParameter,
) : BaseRankListController(frog, root, param) {

    override fun createUiHolder(): RankView {
        return registerStates() as RankView
    }

    fun registerStates(): ExerciseRankUIHolder {
        return ExerciseRankUIHolder(this, root)
    }
}
