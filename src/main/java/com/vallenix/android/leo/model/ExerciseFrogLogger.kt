/*
 * Records user actions in an exercise as analytics entries. Each navigator callback starts from a
 * shared logger tagged with type and ruleType. It then adds the caller's extras and logs a named
 * click or event for the stored page. Subclasses can override baseLogger to change the common
 * tags.
 */
package com.vallenix.android.leo.model

import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.presenter.QuickExerciseContract.QuickExerciseNavigator
import com.vallenix.android.solar.common.frog.IFrogLogger

open class ExerciseFrogLogger(private val data: ExerciseFrogData) : QuickExerciseNavigator {
    /**
     * Created once per logger and reused by every call through baseLogger.
     */
    private val frogLogger: IFrogLogger = FrogProxy.createFrogProxy()

    /**
     * Extras go on after the base tags. For example, openResult("a" to 1) sets type, ruleType and
     * then a, before logging skipButton.
     */
    protected fun logWithExtras(vararg extras: Pair<String, Any>): IFrogLogger {
        val logger: IFrogLogger = baseLogger()
        for (extra in extras) {
            logger.extra(extra.first, extra.second)
        }
        return logger
    }

    open fun baseLogger(): IFrogLogger {
        return frogLogger
                .extra("type", data.type)
                .extra("ruleType", data.ruleType)
    }

    override fun openResult(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .logClick(data.frogPage, "skipButton")
    }

    override fun openHistory(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .logClick(data.frogPage, "backButton")
    }


    override fun openReview(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .logClick(data.frogPage, "quitButton")
    }

    override fun openSummary(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .logClick(data.frogPage, "continueButton")
    }

    /**
     * Only openShare and openRetry add keypointid and log an event instead of a click.
     */
    override fun openShare(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .extra("keypointid", data.keypointId)
                .logEvent(data.frogPage, "beginExercise")
    }

    override fun openRetry(vararg extras: Pair<String, Any>) {
        logWithExtras(*extras)
                .extra("keypointid", data.keypointId)
                .logEvent(data.frogPage, "finishExercise")
    }
}
