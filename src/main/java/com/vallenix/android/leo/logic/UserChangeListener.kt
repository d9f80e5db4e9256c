/*
 * Single-method callback that receives an OralEvaluateState.
 */
package com.vallenix.android.leo.logic

interface UserChangeListener {
    fun onUserChanged(state: OralEvaluateState)
}
