package com.vallenix.android.leo.quiz.detail.encourage

import com.vallenix.android.leo.quiz.model.QuizStatus
import com.odaclass.mathcheck.R

/**
 * The encouragements shown during and after a quiz: the dialog's rank, its caption image, its
 * animation, and whether it waits for a confirm tap (the others close by themselves).
 */
enum class Encourage(
    val priority: EncouragePriority,
    val desc: Int,
    val lottieRes: LottieResource,
    val showConfirm: Boolean,
) {
    /** Every tenth answer. */
    STATE_10(EncouragePriority.STAGE, R.mipmap.complete, EncourageLottieFactory.getStageAnimation(), false),

    /** A round of a daily challenge or level test is done and the next one follows. */
    ROUND_COMPLETE(EncouragePriority.ROUND_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getRoundCompleteAnimation(), false),

    EXERCISE_COMPLETE(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getQuizStatusAnimation(QuizStatus.EXERCISE_FINISHED), true),

    CHALLENGE_PASSED(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getQuizStatusAnimation(QuizStatus.CHALLENGE_PASSED), true),

    CHALLENGE_NEXT_LEVEL_UNLOCKED(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, LEVEL_UNLOCK_ANIMATION, true),

    CHALLENGE_FAILED(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getQuizStatusAnimation(QuizStatus.CHALLENGE_FAILED), true),

    DAILY_CHALLENGE_COMPLETE(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getQuizStatusAnimation(QuizStatus.DAILY_CHALLENGE_FINISHED), true),

    DAILY_CHALLENGE_COMPLETE_UNLOCK(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, LEVEL_UNLOCK_ANIMATION, true),

    LEVEL_TEST_COMPLETE(EncouragePriority.QUIZ_COMPLETE, R.mipmap.complete, EncourageLottieFactory.getQuizStatusAnimation(QuizStatus.LEVEL_TEST_FINISHED), false);

    companion object {
        private const val ANSWERS_PER_STAGE = 10

        /**
         * STATE_10 after every tenth answer, otherwise none.
         */
        fun fromCount(count: Int): Encourage? {
            return if (count > 0 && count % ANSWERS_PER_STAGE == 0) STATE_10 else null
        }

        fun fromQuizStatus(quizStatus: QuizStatus): Encourage {
            return when (quizStatus) {
                QuizStatus.EXERCISE_FINISHED -> EXERCISE_COMPLETE
                QuizStatus.CHALLENGE_PASSED -> CHALLENGE_PASSED
                QuizStatus.CHALLENGE_FAILED -> CHALLENGE_FAILED
                QuizStatus.CHALLENGE_NEXT_LEVEL_UNLOCKED -> CHALLENGE_NEXT_LEVEL_UNLOCKED
                QuizStatus.DAILY_CHALLENGE_CONTINUE, QuizStatus.LEVEL_TEST_CONTINUE -> ROUND_COMPLETE
                QuizStatus.DAILY_CHALLENGE_FINISHED -> DAILY_CHALLENGE_COMPLETE
                QuizStatus.DAILY_CHALLENGE_NEXT_LEVEL_UNLOCKED -> DAILY_CHALLENGE_COMPLETE_UNLOCK
                QuizStatus.LEVEL_TEST_FINISHED -> LEVEL_TEST_COMPLETE
            }
        }

        /**
         * True for the encouragements that end a quiz.
         */
        fun isExerciseFinish(encourage: Encourage): Boolean {
            return encourage.priority == EncouragePriority.QUIZ_COMPLETE
        }
    }
}

private val LEVEL_UNLOCK_ANIMATION = LottieResource("lottie/quiz/level_unlock/data.json", "lottie/quiz/level_unlock/images")
