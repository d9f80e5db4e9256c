/*
 * Gives BaseRankListController its UI holder, an ExerciseRankViewLayer over root, cast to
 * RankView.
 */
package com.vallenix.android.leo.presenter

import android.view.ViewGroup
import com.vallenix.android.leo.ui.BaseRankListController
import com.vallenix.android.leo.ui.ExerciseRankListParameter
import com.vallenix.android.leo.ui.RankView

class ExerciseRankLayerHolder(frog: String, root: ViewGroup, parameter: ExerciseRankListParameter) :
    BaseRankListController(frog, root, parameter) {
    override fun createUiHolder() = registerStates() as RankView


    /**
     * Each call builds a new layer bound to this controller and root.
     */
    fun registerStates(): ExerciseRankViewLayer = ExerciseRankViewLayer(this, root)
}
