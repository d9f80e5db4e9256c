/*
 * Lists the ways an exercise, challenge, daily challenge or level test can end, and gives each
 * constant a string key. fromStr turns such a key back into its constant.
 */
package com.vallenix.android.leo.quiz.model

/**
 * 练习、闯关、每日挑战的结束类型
 */
enum class QuizStatus(val str: String) {

    /**
     * 练习结束
     */
    EXERCISE_FINISHED("quizFinished"),

    /**
     * 挑战成功（未解锁下一关）
     */
    CHALLENGE_PASSED("challengePassed"),

    /**
     * 挑战失败
     */
    CHALLENGE_FAILED("challengeFailed"),

    /**
     * 挑战成功（已解锁下一关）
     */
    CHALLENGE_NEXT_LEVEL_UNLOCKED("challengeNextLevelUnlocked"),


    /**
     * 每日挑战未过关
     */
    DAILY_CHALLENGE_CONTINUE("dailyChallengeContinue"),

    /**
     * 每日挑战已通关（但未解锁下一关）
     */
    DAILY_CHALLENGE_FINISHED("dailyChallengeFinished"),

    /**
     * 每日挑战已通关（且解锁下一关）
     */
    DAILY_CHALLENGE_NEXT_LEVEL_UNLOCKED("dailyChallengeNextLevelUnlocked"),


    /**
     * 闯关未过关
     */
    LEVEL_TEST_CONTINUE("levelTestContinue"),

    /**
     * 闯关已通关
     */
    LEVEL_TEST_FINISHED("levelTestFinished");

    companion object {
        fun fromStr(str: String?): QuizStatus {
            // Matching is exact and case-sensitive. A null or unmatched key, such as
            // "LevelTestFinished", falls back to EXERCISE_FINISHED.
            return values().firstOrNull { it.str == str } ?: EXERCISE_FINISHED
        }
    }
}
