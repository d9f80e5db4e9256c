/*
 * Loading state that asks the model for the rank on entry. It then starts ExerciseRankPresenter on
 * success, or the error state the model names, passing this state's name along so it can be
 * retried.
 */
package com.vallenix.android.leo.ui

class ExerciseRankLoadingState(helper: ExerciseRankHelper) : ActivationState(helper) {

    override fun onEnterWithArgs(args: Map<String, *>?) {
        super.onEnterWithArgs(args)
        helper.rankModel.loadRank({
            helper.startState(
                ExerciseRankPresenter::class.java,
                mapOf("exercise_rank_state_name" to getStateName())
            )
        }, { errorState ->
            helper.startStateByName(
                errorState,
                mapOf("exercise_rank_state_name" to getStateName())
            )
        })
    }
}
