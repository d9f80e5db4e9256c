/*
 * Entry state that starts a fresh location record, then either resets the location when permission
 * is held or loads the rank at once without coordinates. On success it moves to
 * ExerciseRankPresenter; on failure it moves to the state the model names, passing its own name so
 * that state can return here.
 */
package com.vallenix.android.leo.ui

import com.vallenix.android.leo.utils.LocationHelper
import com.vallenix.android.leo.utils.LocationInfo

class ExerciseRankEntryState(helper: ExerciseRankHelper) : ActivationState(helper) {

    override fun onEnterWithArgs(args: Map<String, *>?) {
        super.onEnterWithArgs(args)
        helper.rankModel.locationHolder = LocationInfo()
        if (LocationHelper.hasLocationPermission()) {
            helper.rankModel.resetLocation()
        } else {
            helper.rankModel.loadRank(
                {
                    helper.startState(
                        ExerciseRankPresenter::class.java,
                        mapOf("exercise_rank_state_name" to getStateName())
                    )
                },
                { errorState ->
                    helper.startStateByName(
                        errorState,
                        mapOf("exercise_rank_state_name" to getStateName())
                    )
                }
            )
        }
    }

}
