/*
 * On entry it clears the rank list and shows progress, and on reset it shows the error view; the
 * active flag makes each happen only once per switch.
 */
package com.vallenix.android.leo.ui

open class ActivationState(val helper: ExerciseRankHelper) : BaseUiState() {

    private var active = false
    override fun onEnterWithArgs(args: Map<String, *>?) {
        activate()
    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun reset() {
        deactivate()
    }


    private fun deactivate() {
        if (active) {
            helper.rankState.showError()
            active = false
        }
    }

    private fun activate() {
        if (!active) {
            active = true
            helper.rankState.showRanks(listOf())
            helper.rankState.showProgress()
        }
    }

}
