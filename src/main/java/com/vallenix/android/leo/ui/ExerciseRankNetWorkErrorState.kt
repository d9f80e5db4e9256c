/*
 * Error state for a network failure. It empties the list and offers an empty-view action that
 * restarts the state named in args. A flag keeps this setup from running again until reset.
 */
package com.vallenix.android.leo.ui

class ExerciseRankNetWorkErrorState(val helper: ExerciseRankHelper) : BaseUiState() {
    private var loading = false

    override fun onEnterWithArgs(args: Map<String, *>?) {
        val enterState = args?.get("exercise_rank_state_name")
        if (enterState is String && enterState.isNotBlank()) {
            loadState(enterState)
        }
    }

    override fun reset() {
        loading = false
    }

    private fun loadState(state: String) {
        if (loading) return
        loading = true
        helper.rankState.showRanks(listOf())
        helper.rankState.showEmptyAction {
            helper.startStateByName(state, null)
        }
    }

    override fun onPause() {}

    override fun onResume() {}
}
