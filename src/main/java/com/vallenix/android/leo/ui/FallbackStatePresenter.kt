/*
 * When args hold a non-blank state name, shows an empty rank list and a later action that starts
 * that state. The requested flag limits this to once until reset is called.
 */
package com.vallenix.android.leo.ui

class FallbackStatePresenter(val helper: ExerciseRankHelper) : BaseUiState() {
    private var requested = false

    override fun onEnterWithArgs(args: Map<String, *>?) {
        val key = "exercise_rank_state_name"
        val value = args?.get(key)
        if (value is String && value.isNotBlank()) {
            requestState(value)
        }
    }

    private fun requestState(state: String) {
        if (!requested) {
            requested = true
            helper.rankState.showRanks(emptyList())
            helper.rankState.showLaterAction {
                helper.startStateByName(state, null)
            }
        }
    }

    override fun reset() {
        requested = false
    }

    override fun onPause() {

    }

    override fun onResume() {

    }
}
