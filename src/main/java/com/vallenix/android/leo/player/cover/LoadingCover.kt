/*
 * Shows a spinning loading image over the player: one group of player events turns it on, another
 * group and every error event turn it off, and attaching to the window syncs it with the player's
 * buffering flag. Each turn-on logs a loading event and restarts the rotation.
 */
package com.vallenix.android.leo.player.cover

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import com.kk.taurus.playerbase.receiver.PlayerStateGetter
import com.odaclass.mathcheck.R

class LoadingCover(context: Context) : BaseCover(context) {
    /**
     * Holds the current rotation so it can be cancelled before a new one starts or when hidden.
     */
    private var animator: ObjectAnimator? = null

    override fun onErrorEvent(event: Int, data: Bundle?) {
        setLoading(false)
    }

    /**
     * States -2, -1, 0, 1 and 5 leave the spinner as it is. Any other state sets it from isBuffering.
     */
    override fun onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow()
        playerStateGetter?.let {
            if (shouldShowLoading(it)) {
                setLoading(it.isBuffering)
            }
        }
    }

    private fun shouldShowLoading(data: PlayerStateGetter): Boolean {
        return when (data.state) {
            -2,
            -1,
            0,
            1,
            5 -> false
            else -> true
        }
    }

    override fun onPlayerEvent(event: Int, data: Bundle?) {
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
     * Repeated true calls each log again and replace the animation, not only the first.
     */
    private fun setLoading(show: Boolean) { //加载loading
        setCoverVisibility(if (show) View.VISIBLE else View.GONE)
        if (show) {
            createLogger().logEvent(pageName, "loading")
            animator?.cancel()
            // One full turn per 1000 ms, restarting from 0 forever until cancelled.
            animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.cover_player_iv_loading), View.ROTATION, 0f, 360f).apply {
                duration = 1000
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        } else {
            // Cancelling leaves the image at its current angle; the next show starts again from 0.
            animator?.cancel()
        }
    }

    override fun onReceiverEvent(event: Int, data: Bundle?) {
    }

    override fun onCreateCoverView(context: Context): View {
        val view = View.inflate(context, R.layout.layout_loading_cover, null)
        return view
    }

    override fun getCoverLevel(): Int {
        return 1
    }

}
