/*
 * Contract the rank states and the model use to reach the activity, logger, shared model and view,
 * and to switch states by class or by canonical name.
 */
package com.vallenix.android.leo.ui

import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.activity.FbActivity

interface ExerciseRankHelper {
    val activity: FbActivity
    val frog: String
    val frogLogger: IFrogLogger
    val rankModel: ExerciseRankModel
    val rankState: RankView
    fun isActive(): Boolean
    fun <T : ExerciseRankState> startState(state: Class<T>, args: Map<String, *>?)
    fun startStateByName(name: String, args: Map<String, *>?)
}
