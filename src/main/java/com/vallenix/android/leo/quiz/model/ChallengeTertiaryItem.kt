/*
 * Tertiary item with a challenge-completed flag; init copies the unlocked argument into the
 * inherited transient property.
 */
package com.vallenix.android.leo.quiz.model

/**
 * 对应三级知识点
 */
class ChallengeTertiaryItem(
    id: Int = 0,
    desc: String = "",
    unlocked: Boolean = false,
    /**
     * 挑战是否完成。
     */
    val challengeAccomplished: Boolean = false
) :
    TertiaryItem(id, desc) {
    init {
        this.unlocked = unlocked
    }
}
