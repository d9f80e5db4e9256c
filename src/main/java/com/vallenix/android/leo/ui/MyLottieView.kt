/*
 * Wraps a Lottie animation view so that errors while drawing or while loading a composition hide
 * the view, run a caller-set callback and report the error, instead of escaping. onDraw catches
 * drawing errors. Load errors reach a private failure listener, which hackFix swaps in by
 * reflection for the view's own listener on the pending composition task after each setAnimation
 * variant. Setting a plain image, drawable or bitmap first detaches that private listener from the
 * current task. Each reporting path swallows its own exceptions.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.extension.getViewIdName
import com.vallenix.android.leo.utils.MyLottieOnDrawException
import com.vallenix.android.leo.utils.MyLottieParseCompositionException
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.ReflectUtils

import java.io.InputStream

class MyLottieView : LottieAnimationView {

    private val myFailureListener by lazy {
        // The lazy delegate creates a single instance, so the listener that hackFix adds is the
        // same object that removeMyFailureListener later removes.
        LottieListener<Throwable> {
            visibility = View.GONE
            try {
                val e2 =
                    MyLottieParseCompositionException("leo-lottie:page:${context?.javaClass?.canonicalName},view:${getViewIdName(this)},exception:${it}")
                handleInternalException(e2)
            } catch (t: Throwable) {}
        }
    }

    // Invoked whenever a Lottie exception is caught
    private var onMyLottieExceptionCatched: () -> Unit = {}

    private val TAG = "Lottie"

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas?) {
        // Catching Throwable also covers Errors thrown by the library while drawing, so a bad
        // frame hides the view rather than propagating out of onDraw.
        try {
            super.onDraw(canvas)
        } catch (e: Throwable) {
            visibility = View.GONE
            try {
                val e2 =
                    MyLottieOnDrawException("leo-lottie:page:${context?.javaClass?.canonicalName},view:${getViewIdName(this)},exception:${e}")
                handleInternalException(e2)
            } catch (t: Throwable) {}
        }
    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    fun setOnMyLottieExceptionCatched(lambda: () -> Unit) {
        onMyLottieExceptionCatched = lambda
    }

    private fun handleInternalException(e: Throwable) {
        // The callback runs before logging and reporting. If it throws, the report is skipped and
        // the caller's surrounding catch swallows the error.
        onMyLottieExceptionCatched()
        onException(e)
    }

    private fun onException(e: Throwable) {
        try {
            ApeLog.debug("leo-lottie", "exception = $e")
            // Reports under the "Lottie" tag. A failure to log or report is ignored.
            LeoRuntime.getInstance().reportError(e, TAG)
        } catch (t: Throwable) {}
    }

    override fun setImageResource(resId: Int) {
        // The private listener is detached from the current task before the base class shows the
        // static image.
        removeMyFailureListener()
        super.setImageResource(resId)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        removeMyFailureListener()
        super.setImageDrawable(drawable)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        removeMyFailureListener()
        super.setImageBitmap(bm)
    }

    // Replaces the view's default failure listener on the pending composition task with our own
    private fun hackFix() {
        try {
            // Detaching first keeps repeated calls on the same task from adding the private
            // listener twice.
            removeMyFailureListener()
            // Reads the base class's fields by name. If either lookup or cast fails, the catch
            // hides the view.
            val lottieTask = ReflectUtils.getField(
                this,
                "compositionTask"
            ) as LottieTask<Throwable>?
            val failureListener = ReflectUtils.getField(
                this,
                "failureListener"
            ) as LottieListener<Throwable>?
            lottieTask?.removeFailureListener(failureListener)
            // After the swap, a load failure on this task goes to the private listener instead of
            // the one removed above.
            lottieTask?.addFailureListener(myFailureListener)
        } catch (e: Throwable) {
            visibility = View.GONE
        }
    }

    override fun setAnimation(rawRes: Int) {
        // hackFix runs after super so that it patches the task this call just created. The other
        // setAnimation overrides follow the same order.
        super.setAnimation(rawRes)
        hackFix()
    }

    override fun setAnimation(jsonName: String?) {
        super.setAnimation(jsonName)
        hackFix()
    }

    override fun setAnimation(animation: Animation?) {
        super.setAnimation(animation)
        hackFix()
    }

    override fun setAnimation(stream: InputStream?, cacheKey: String?) {
        super.setAnimation(stream, cacheKey)
        hackFix()
    }

    override fun setAnimationFromJson(jsonString: String?, cacheKey: String?) {
        super.setAnimationFromJson(jsonString, cacheKey)
        hackFix()
    }

    override fun setAnimationFromUrl(url: String?) {
        super.setAnimationFromUrl(url)
        hackFix()
    }

    private fun removeMyFailureListener() {
        try {
            val lottieTask = ReflectUtils.getField(
                this,
                "compositionTask"
            ) as LottieTask<Throwable>?
            lottieTask?.removeFailureListener(myFailureListener)
        } catch (e: Throwable) {
            // A reflection failure here also hides the view, as it does in hackFix.
            visibility = View.GONE
        }
    }
}
