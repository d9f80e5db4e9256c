/*
 * Base state whose enter and reset do nothing; its name is the canonical class name, which matches
 * the state-map keys.
 */
package com.vallenix.android.leo.ui

// 状态基类，进入和重置默认不做处理
abstract class BaseUiState : ExerciseRankState  {
    fun getStateName(): String {
        return this.javaClass.canonicalName
    }

    override fun onEnter() {

    }

    override fun onEnterWithArgs(args: Map<String, *>?) {

    }

    override fun reset() {

    }

}
