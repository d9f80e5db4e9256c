/*
 * Drives the player's bottom controls from playerbase events. onPlayerEvent updates the play
 * state, the seek bar and the time labels; clicks and seek bar drags send pause, resume and seek
 * requests back. The views are bound by ButterKnife in onReceiverBind and unbound in
 * onReceiverUnBind, which also register and remove the group value listener. playState picks pause
 * or resume on a click, and trackingTouch keeps progress events off the seek bar during a drag.
 */
package com.vallenix.android.leo.player.cover

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.vallenix.android.leo.utils.TimeUtils
import com.odaclass.mathcheck.R

/**
 * Play/pause, elapsed and total time and the seek bar. It also keeps the furthest position played
 * (in ms) under key_current_max_position, which the page reports when it closes.
 */
class ControllerCover(context: Context) : BaseCover(context),
    com.kk.taurus.playerbase.touch.OnTouchGestureListener {
    private var unbinder: Unbinder? = null
    private var playState = 0
    private var trackingTouch = false

    @BindView(R.id.cover_player_controller_bottom_container)
    lateinit var mBottomContainer: View

    @BindView(R.id.cover_player_controller_image_view_play_state)
    lateinit var mStateIcon: ImageView

    @BindView(R.id.cover_player_controller_text_view_curr_time)
    lateinit var mCurrTime: TextView

    @BindView(R.id.cover_player_controller_text_view_total_time)
    lateinit var mTotalTime: TextView

    @BindView(R.id.cover_player_controller_seek_bar)
    lateinit var mSeekBar: SeekBar

    @BindView(R.id.cover_player_controller_center_play)
    lateinit var ivCenterPlay: ImageView

    private val receiverListener: com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener =
        object : com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener {
            // filterKeys limits the updates to complete_show; a false value leaves the views as
            // they are.
            override fun filterKeys() = arrayOf("complete_show")

            override fun onValueUpdate(key: String, value: Any) {
                // The completion view takes the screen; the controls come back with the next play.
                if (value as Boolean) {
                    mBottomContainer.visibility = View.GONE
                    ivCenterPlay.visibility = View.GONE
                }
            }
        }

    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.layout_controller_cover, null)
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        // Binding must come before the seek bar listener below, because mSeekBar and the other
        // lateinit views are set only by ButterKnife.bind.
        unbinder = ButterKnife.bind(this, view)
        mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // During a drag only the time label follows the thumb; the seek itself waits for
                // onStopTrackingTouch.
                if (fromUser) {
                    mCurrTime.text = TimeUtils.formatDuration(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                trackingTouch = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                trackingTouch = false
                // The seek is requested once, on release, with the final progress in int_data.
                val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
                data.putInt("int_data", seekBar.progress)
                requestSeek(data)
            }
        })
        groupValue.registerOnGroupValueUpdateListener(receiverListener)
    }

    override fun onReceiverUnBind() {
        super.onReceiverUnBind()
        // Removing the listener keeps group value updates from reaching views after they are
        // unbound.
        groupValue.unregisterOnGroupValueUpdateListener(receiverListener)
        unbinder?.unbind()
    }

    @OnClick(
        R.id.cover_player_controller_image_view_play_state,
        R.id.cover_player_controller_center_play
    )
    fun onViewClick(view: View) {
        val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
        // The current position goes with either request, or 0 when there is no state getter.
        data.putInt("int_data", playerStateGetter?.currentPosition ?: 0)
        // In state 3 a click requests pause; in every other state it requests resume.
        if (playState == 3) {
            requestPause(data)
        } else {
            requestResume(data)
        }
    }

    override fun getCoverLevel() = 16

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99001 -> {
                // This branch resets the seek bar and both time labels to zero.
                mSeekBar.max = 0
                mSeekBar.progress = 0
                mSeekBar.secondaryProgress = 0
                mCurrTime.text = TimeUtils.formatDuration(0)
                mTotalTime.text = TimeUtils.formatDuration(0)
            }
            -99031 -> {
                // A missing bundle keeps the previous state. State 3 also shows the bottom
                // container again after the completion or error handling hid it.
                playState = bundle?.getInt("int_data") ?: playState
                mStateIcon.isSelected = playState == 3
                ivCenterPlay.visibility = if (playState == 4) View.VISIBLE else View.GONE
                if (playState == 3) {
                    mBottomContainer.visibility = View.VISIBLE
                }
            }
            -99019 -> {
                val current = bundle?.getInt("int_arg1") ?: 0
                val duration = bundle?.getInt("int_arg2") ?: 0
                val buffer = bundle?.getInt("int_arg3") ?: 0
                // The stored maximum only grows: after playing to 8000 and seeking back, a
                // progress of 5000 leaves 8000 under key_current_max_position.
                if (current > groupValue.getInt("key_current_max_position")) {
                    groupValue.putInt("key_current_max_position", current)
                }
                // While the user drags, progress events move neither the bar nor the current
                // label, so the thumb stays under the finger; the total time still updates.
                if (!trackingTouch) {
                    mSeekBar.max = duration
                    mSeekBar.progress = current
                    // buffer is taken as a percentage of duration: buffer 50 with duration 60000
                    // gives a secondary progress of 30000.
                    mSeekBar.secondaryProgress = buffer * duration / 100
                    mCurrTime.text = TimeUtils.formatDuration(current.toLong())
                }
                mTotalTime.text = TimeUtils.formatDuration(duration.toLong())
            }
            -99016 -> {
                mSeekBar.progress = mSeekBar.max
                mCurrTime.text = mTotalTime.text
            }
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        // Event -111 tells that the error cover shows (bool_data); the controls hide under it.
        if (eventCode == -111 && bundle?.getBoolean("bool_data") == true) {
            mBottomContainer.visibility = View.GONE
        }
    }

    override fun onSingleTapUp(event: MotionEvent) {
        // A single tap toggles the bottom container; the other gesture callbacks below do nothing.
        mBottomContainer.visibility =
            if (mBottomContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    override fun onDown(event: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
    }

    override fun onDoubleTap(event: MotionEvent) {
    }

    override fun onEndGesture() {
    }
}
