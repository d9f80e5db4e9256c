/*
 * Callback contract that receives the previous and the new SwitchState when a switch changes
 * state.
 */
package com.vallenix.android.leo.ui

interface OnSwitchStateChangeListener {
    fun onSwitchStateChanged(oldState: SwitchState, newState: SwitchState)
}
