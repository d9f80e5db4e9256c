package com.vallenix.android.leo.player.cover

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import com.kk.taurus.playerbase.receiver.j
import com.odaclass.mathcheck.R

class LoadingCover(context: Context) : BaseCover(context) {
    private var animator: ObjectAnimator? = null

    override fun c(event: Int, data: Bundle?) {
        setLoading(false)
    }

    /**
     * States -2, -1, 0, 1 and 5 leave the spinner as it is. Any other state sets it from it.d().
     */
    override fun x_() {
        super.x_()
        r()?.let {
            if (shouldShowLoading(it)) {
                setLoading(it.d())
            }
        }
    }

    private fun shouldShowLoading(data: j): Boolean {
        return when (data.a()) {
            -2,
            -1,
            0,
            1,
            5 -> false
            else -> true
        }
    }

    /**
     * Events not listed here leave the spinner unchanged.
     */
    override fun a(event: Int, data: Bundle?) {
        when (event) {
            -99052,
            -99015,
            -99014,
            -99011,
            -99007,
            -99004 -> {
                setLoading(false)
            }

            -99050,
            -99013,
            -99010,
            -99001 -> setLoading(true)
        }
    }

    /**
     * Every show logs a loading event, even if the spinner is already visible.
     */
    private fun setLoading(show: Boolean) { //加载loading
        c(if (show) View.VISIBLE else View.GONE)
        if (show) {
            createLogger().logEvent(pageName, "loading")
            // This makes one full turn per second and restarts from 0 until cancel().
            animator = ObjectAnimator.ofFloat(b(R.id.cover_player_iv_loading), View.ROTATION, 0f, 360f).apply {
                duration = 1000
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else {
            animator?.cancel()
        }
    }

    override fun b(event: Int, data: Bundle?) {
    }

    override fun a(context: Context): View {
        val view = View.inflate(context, R.layout.layout_loading_cover, null)
        return view
    }

    override fun e(): Int {
        return 1
    }

}
