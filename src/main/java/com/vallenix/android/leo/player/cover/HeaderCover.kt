/*
 * Shows the player's top bar, with the title, a back button and a share button, and fades it in
 * and out on single taps. A message on the main-thread handler hides the bar 5 s after it is
 * shown, and every path that shows the bar re-arms that timer. Player events, receiver events
 * (including -111 from ErrorCover) and group values ("complete_show", "data_source") can pin the
 * bar visible, stop the auto-hide or switch tap toggling off. The title comes from the current
 * DataSource: its title first, then its data string.
 */
package com.vallenix.android.leo.player.cover

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.vallenix.android.leo.data.VideoVO
import com.kk.taurus.playerbase.entity.DataSource
import com.odaclass.mathcheck.R

class HeaderCover(context: Context) :
    BaseCover(context), com.kk.taurus.playerbase.touch.OnTouchGestureListener {
    /**
     * The "what" code of the delayed hide message; scheduleHide and cancelHide both use it, so at
     * most one hide is pending.
     */
    private val hideMessage = 101

    /**
     * Last "int_data" of player event -99031; values 4 and 3 decide whether receiver event -102
     * cancels or re-arms the hide.
     */
    private var playState = 0
    /**
     * When false, onSingleTapUp does nothing and the bar stays as it is.
     */
    private var tapEnabled = true
    private var shareEnabled = true
    private var rootView: View? = null
    /**
     * Visibility of the ErrorCover as sent with receiver event -111.
     */
    private var isErrorShown = false
    private var alphaAnimator: ObjectAnimator? = null
    private var unbinder: Unbinder? = null

    @BindView(R.id.cover_player_controller_text_view_video_title)
    lateinit var mTopTitle: TextView

    @BindView(R.id.cover_player_controller_top_container)
    lateinit var mTopContainer: View

    @BindView(R.id.cover_player_controller_image_view_share)
    lateinit var mShareIcon: ImageView

    private val hideHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Hiding also cancels any other pending hide message, so no further message is left
            // queued.
            if (msg.what == hideMessage) {
                setTopContainerVisible(false)
            }
        }
    }
    private val receiverListener: com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener =
        object : com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener {
            override fun filterKeys() = arrayOf("complete_show", "data_source")

            // The parameters are non-null, and "complete_show" must be a Boolean and "data_source"
            // a DataSource, or the casts throw.
            override fun onValueUpdate(key: String, value: Any) {
                if ("complete_show" == key) {
                    val complete = value as Boolean
                    setTapEnabled(!complete)
                    cancelHide()
                } else if ("data_source" == key) {
                    val source = value as DataSource
                    setTitleFromSource(source)
                }
            }

        }

    override fun onCreateCoverView(context: Context): View? {
        rootView = View.inflate(context, R.layout.layout_header_cover, null)
        return rootView
    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        unbinder = ButterKnife.bind(this, view)
        groupValue.registerOnGroupValueUpdateListener(receiverListener)
    }

    override fun onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow()
        setTitleFromSource(groupValue.get<Any>("data_source") as DataSource?)
        // Sharing is on unless the group sets "key_share_enable" to false; the icon is hidden
        // otherwise.
        shareEnabled = groupValue.getBoolean("key_share_enable", true)
        mShareIcon.visibility = if (shareEnabled) View.VISIBLE else View.GONE
    }

    override fun onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow()
        // The bar is hidden directly, with no fade, and no hide message stays queued while the
        // cover is off screen.
        mTopContainer.visibility = View.GONE
        cancelHide()
    }

    @OnClick(
        R.id.cover_player_controller_image_view_back_icon,
        R.id.cover_player_controller_image_view_share
    )
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.cover_player_controller_image_view_back_icon -> {
                notifyReceiverEvent(-100, null)
                createLogger().logClick(pageName, "back")
            }
            R.id.cover_player_controller_image_view_share -> {
                val vo = groupValue.get<Any>("key_video_vo") as VideoVO?
                if (vo?.isValid == true) {
                    notifyReceiverEvent(-99, null)
                    createLogger().logClick(pageName, "share")
                }
            }
        }
    }

    override fun getCoverLevel() = 64

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99031 -> {
                // Int.MIN_VALUE is used when the event has no bundle, and it matches neither
                // branch.
                playState = bundle?.getInt("int_data") ?: Int.MIN_VALUE
                if (playState == 4) {
                    setTopContainerVisible(true)
                    // cancelHide runs after setTopContainerVisible(true), which scheduled a hide,
                    // so the bar stays shown.
                    cancelHide()
                    setTapEnabled(false)
                } else if (playState == 3) {
                    scheduleHide()
                    setTapEnabled(true)
                }
            }
            -99016 -> {
                setTapEnabled(false)
                setTopContainerVisible(true)
                cancelHide()
            }
            -99001 -> {
                setTitleFromSource(bundle?.getSerializable("serializable_data") as DataSource?)
            }
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -101 -> {
                cancelHide()
            }
            -102 -> {
                if (playState == 3) {
                    scheduleHide()
                }
                if (playState == 4) {
                    cancelHide()
                }
            }
            -111 -> {
                // A missing bundle counts as false; false only records the flag and does not unpin
                // the bar or turn taps back on.
                isErrorShown = bundle?.getBoolean("bool_data") ?: false
                if (isErrorShown) {
                    setTopContainerVisible(true)
                    cancelHide()
                    setTapEnabled(false)
                }
            }
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
    }

    private fun setTitleFromSource(source: DataSource?) {
        // A null source, or one whose title and data are both empty, leaves the title unchanged.
        if (source != null) {
            var title = source.title
            if (!TextUtils.isEmpty(title)) {
                setTitle(title)
            } else {
                title = source.data
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title)
                }
            }
        }
    }

    private fun setTapEnabled(enable: Boolean) {
        tapEnabled = enable
    }

    /**
     * Removing the old message first restarts the timer: calls at 0 s and 3 s hide the bar at 8 s,
     * not 5 s.
     */
    private fun scheduleHide() {
        cancelHide()
        hideHandler.sendEmptyMessageDelayed(hideMessage, 5000)
    }

    private fun cancelHide() {
        hideHandler.removeMessages(hideMessage)
    }

    private fun toggleTopContainer() {
        if (isTopContainerVisible()) {
            setTopContainerVisible(false)
        } else {
            setTopContainerVisible(true)
        }
    }

    private fun isTopContainerVisible() = mTopContainer.visibility == View.VISIBLE

    private fun setTitle(title: String) {
        mTopTitle.text = title
    }

    private fun setTopContainerVisible(visible: Boolean) {
        // Visibility is set right away; the animator's listeners below set it again when the fade
        // starts or ends.
        mTopContainer.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            scheduleHide()
        } else {
            cancelHide()
        }
        mTopContainer.clearAnimation()
        // If an earlier hide fade is still running, cancelling it runs its end callback, which
        // sets GONE; the start callback below then sets VISIBLE again for a show.
        cancelAnimation()
        // A 300 ms alpha fade, 0 to 1 when showing and 1 to 0 when hiding.
        alphaAnimator =
            ObjectAnimator.ofFloat(
                mTopContainer,
                "alpha",
                if (visible) 0f else 1f,
                if (visible) 1f else 0f
            )
                .setDuration(300)
        alphaAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (visible) {
                    mTopContainer.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!visible) {
                    mTopContainer.visibility = View.GONE
                }
            }
        })
        alphaAnimator?.start()
    }

    private fun cancelAnimation() {
        alphaAnimator?.let {
            it.cancel()
            // Listeners are removed after cancel so the old animator cannot change visibility
            // again later.
            it.removeAllListeners()
            it.removeAllUpdateListeners()
        }
    }

    override fun onSingleTapUp(event: MotionEvent) {
        // Taps are turned off while the completion screen, an error cover, or playState 4 or event
        // -99016 pins the bar.
        if (!tapEnabled) return
        toggleTopContainer()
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
