/*
 * Lifecycle calls each rank UI state implements: entry, reset, pause and resume.
 */
package com.vallenix.android.leo.ui

interface ExerciseRankState {
    fun onEnter()
    fun onEnterWithArgs(args: Map<String, *>?)
    fun reset()
    fun onPause()
    fun onResume()
}
