/*
 * Encouragement tiers: stage cleared, practice round done, whole quiz finished.
 */
package com.vallenix.android.leo.quiz.detail.encourage

enum class EncouragePriority {
    /**
     * 某一关卡所有题目完成后的鼓励
     */
    STAGE,

    /**
     * 练习轮挑战完成后的鼓励
     */
    ROUND_COMPLETE,

    /**
     * 试卷完成后的鼓励
     */
    QUIZ_COMPLETE,
}
