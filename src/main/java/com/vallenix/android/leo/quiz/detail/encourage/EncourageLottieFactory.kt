/*
 * Builds LottieResource pairs, an animation JSON path plus an image folder, for quiz feedback. The
 * correct-answer animation depends on the streak count, the stage and round-complete animations
 * are fixed, and the quiz-status animation picks between a failed and a completed animation.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import com.vallenix.android.leo.quiz.model.QuizStatus
import java.util.Locale

object EncourageLottieFactory {
    fun getCorrectAnimation(correctCount: Int): LottieResource {
        // Clamps the count to the range 1 to 32. For example, 0 gives 1, 5 stays 5 and 40 gives
        // 32.
        val targetAnimCount = correctCount.coerceAtLeast(1).coerceAtMost(32)
        return if (targetAnimCount == 1) {
            LottieResource("lottie/quiz/correct/correct1.json", "")
        } else {
            LottieResource(
                "lottie/quiz/correct/correct2+.json",
                String.format(Locale.ROOT, "lottie/quiz/correct/correct_%d", targetAnimCount),
            )
        }
    }

    fun getStageAnimation(): LottieResource {
        return LottieResource(
            "lottie/quiz/stage/data.json",
            "lottie/quiz/stage/images"
        )
    }

    fun getRoundCompleteAnimation(): LottieResource {
        return LottieResource(
            "lottie/quiz/round_complete/data.json",
            "lottie/quiz/round_complete/images"
        )
    }

    fun getQuizStatusAnimation(quizStatus: QuizStatus): LottieResource {
        // Only CHALLENGE_FAILED gets the failed animation; every other status uses the completed
        // animation.
        return if (quizStatus == QuizStatus.CHALLENGE_FAILED) {
            LottieResource(
                "lottie/quiz/failed/data.json",
                "lottie/quiz/failed/images"
            )
        } else {
            LottieResource(
                "lottie/quiz/completed/data.json",
                ""
            )
        }
    }
}
