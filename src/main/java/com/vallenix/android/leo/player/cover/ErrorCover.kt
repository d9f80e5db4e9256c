/*
 * Shows a full-screen cover over the player in two forms: an error panel after a player error, and
 * a mobile-data panel with the video's thumbnail, length and download size when the group value
 * "key_enter_no_wifi" is set to true. Network changes arrive through onProducerData and, when the
 * network is gone, through a delayed re-check on the main-thread handler; both either retry
 * playback or hide the cover. The state field records which case put the cover up, and a click on
 * the continue or retry button uses it to choose between requestRetry and requestResume. Every
 * show and hide goes through setNoWifiShown, which also sends receiver event -111 that HeaderCover
 * reads.
 */
package com.vallenix.android.leo.player.cover

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.bumptech.glide.Glide
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.utils.TimeUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

class ErrorCover(context: Context) :
    BaseCover(context) {
    /**
     * In retryPlayback only stateUnknown, stateMobile and stateRetry lead to an action, so a click
     * in stateWifi or defaultState does nothing.
     */
    companion object {
        private const val defaultState = 0
        private const val stateUnknown = -1
        private const val stateMobile = 1
        private const val stateRetry = 2
        private const val stateWifi = 3
    }

    /**
     * Mirrors the last value passed to setNoWifiShown; the network handlers only retry or hide
     * when it is true.
     */
    private var isShowing = false
    /**
     * Set from "int_arg1" on player event -99019 and reset to 0 on -99001; sent as "int_data" with
     * the automatic retries.
     */
    private var errorCode = 0
    private var unbinder: Unbinder? = null
    /**
     * Last "int_data" of player event -99031, or Int.MIN_VALUE when that event has no bundle; it
     * gates onProducerData and the delayed re-check.
     */
    private var networkState = 0

    @BindView(R.id.error_container)
    lateinit var mErrorContainer: View

    @BindView(R.id.non_wifi_tv_info)
    lateinit var mInfo: TextView

    @BindView(R.id.iv_thumbnail)
    lateinit var mIvThumbnail: ImageView

    @BindView(R.id.non_wifi_container)
    lateinit var mNonWifiContainer: View
    /**
     * Goes back to defaultState every time setNoWifiShown(false) runs.
     */
    private var state = defaultState
    /**
     * Bound to the main looper so the delayed check can change views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val receiverListener: com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener =
        object : com.kk.taurus.playerbase.receiver.IReceiverGroup.OnGroupValueUpdateListener {
            override fun filterKeys() = arrayOf(
                "key_enter_no_wifi"
            )

            // Only a true value acts; false or a non-Boolean value leaves the cover as it is.
            override fun onValueUpdate(key: String?, value: Any?) {
                if ("key_enter_no_wifi" == key) {
                    val show = value as? Boolean ?: false
                    if (show) {
                        mInfo.text = getNoWifiMessage()
                        mNonWifiContainer.visibility = View.VISIBLE
                        // Requires "key_video_vo" to hold a VideoVO; a null or other value makes
                        // the cast throw.
                        val vo = groupValue.get<Any>("key_video_vo") as VideoVO
                        Glide.with(getContext()).load(vo.thumbnailUrl).into(mIvThumbnail)
                        mErrorContainer.visibility = View.GONE
                        setNoWifiShown(true)
                        setState(getMobileState())
                        createLogger().logEvent(pageName, "noWifi")
                    }
                }
            }
        }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * Runs 2.5 s after a network loss and reads the network again, then takes the same three
     * branches as handleNetworkState: still negative means retry state, 1 retries playback if the
     * cover is up, and any other value hides the panels with a toast.
     */
    private val delayedCheckTask = Runnable {
        val nType = com.kk.taurus.playerbase.utils.NetworkUtils.getNetworkState(getContext())
        if (nType < 0) {
            setState(getRetryState())
        } else if (nType == 1) {
            setState(getWifiState())
            if (isShowing) {
                setNoWifiShown(false)
                val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
                data.putInt("int_data", errorCode)
                requestRetry(data)
            }
        } else {
            mNonWifiContainer.visibility = View.GONE
            mErrorContainer.visibility = View.GONE
            ToastUtils.showToast(R.string.already_switch_to_mobile_net)
            createLogger().logEvent("videoToast", "noWifi")
            if (isShowing) {
                setNoWifiShown(false)
            }
            setState(getMobileState())
        }
    }

    fun getRetryState() = stateRetry

    fun getMobileState() = stateMobile

    fun getWifiState() = stateWifi

    /**
     * Needs "key_video_vo" to be a VideoVO; the size part comes from formatSize.
     */
    fun getNoWifiMessage(): CharSequence {
        val vo = groupValue.get<Any>("key_video_vo") as VideoVO
        return "视频总时长：" + TimeUtils.formatHourDuration(vo.duration.toLong()) + "，需要流量：" + formatSize(vo.size)

    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        // Views are bound before the listener is registered so that the lateinit views exist when
        // the first value update arrives.
        unbinder = ButterKnife.bind(this, view)
        groupValue.registerOnGroupValueUpdateListener(receiverListener)
    }

    @OnClick(R.id.ll_continue, R.id.ll_error_retry)
    fun onViewClick(view: View) {
        when (view.id) {
            R.id.ll_continue, R.id.ll_error_retry -> {
                retryPlayback()
            }
        }
    }

    /**
     * Every handled branch hides the cover and sends "int_data" as 0, overwriting errorCode;
     * stateMobile asks for a retry, while stateUnknown and stateRetry ask for a resume.
     */
    private fun retryPlayback() {
        val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
        data.putInt("int_data", errorCode)
        when (state) {
            stateUnknown -> {
                setNoWifiShown(false)
                data.putInt("int_data", 0)
                requestResume(data)
            }
            stateMobile -> {
                setNoWifiShown(false)
                data.putInt("int_data", 0)
                requestRetry(data)
            }
            stateRetry -> {
                setNoWifiShown(false)
                data.putInt("int_data", 0)
                requestResume(data)
            }
        }
    }

    override fun onProducerData(eventCode: String?, bundle: Any?) {
        super.onProducerData(eventCode, bundle)
        // The check is on the stored networkState, not on the new value, and the bundle must be an
        // Int or the cast throws.
        if ("network_state" == eventCode && bundle != null && isValidNetworkState(networkState)) {
            handleNetworkState(bundle as Int)
        }
    }

    private fun handleNetworkState(nType: Int) {
        // Does nothing unless the group flag "network_resource" is true. Example: nType -1 while
        // networkState is 3 posts delayedCheckTask, which reads the network 2.5 s later.
        if (!groupValue.getBoolean("network_resource")) {
            return
        }
        if (nType < 0) {
            if (networkState == 3) {
                handler.postDelayed(delayedCheckTask, 2500)
            }
        } else if (nType == 1) {
            state = stateWifi
            if (isShowing) {
                setNoWifiShown(false)
                val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
                data.putInt("int_data", errorCode)
                requestRetry(data)
            }
        } else {
            mNonWifiContainer.visibility = View.GONE
            mErrorContainer.visibility = View.GONE
            ToastUtils.showToast(R.string.already_switch_to_mobile_net)
            createLogger().logEvent("videoToast", "noWifi")
            if (isShowing) {
                setNoWifiShown(false)
            }
            state = stateMobile
        }
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
    }

    /**
     * Bytes to megabytes with two decimals: 5242880 gives 5.00M, and 1572864 gives 1.50M.
     */
    private fun formatSize(length: Int): String {
        return String.format("%.2fM", (length * 1.0f) / 1024 / 1024)
    }

    /**
     * Posts receiver event -111 with "bool_data" set to the new visibility; hiding also resets
     * state, so a later click does nothing until an event sets a new state.
     */
    private fun setNoWifiShown(visible: Boolean) {
        isShowing = visible
        setCoverVisibility(if (visible) View.VISIBLE else View.GONE)
        val data = com.kk.taurus.playerbase.event.BundlePool.obtain()
        data.putBoolean("bool_data", visible)
        notifyReceiverEvent(-111, data)
        if (!visible) {
            state = defaultState
        }
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99019 -> {
                // Falls back to 0 when the event has no bundle.
                errorCode = bundle?.getInt("int_arg1") ?: 0
            }
            -99001 -> {
                errorCode = 0
            }
            -99006 -> {
                if (isShowing) {
                    setNoWifiShown(false)
                }
            }
            -99031 -> {
                networkState = bundle?.getInt("int_data") ?: Int.MIN_VALUE
            }
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
        // The state becomes stateUnknown even if the cover is already up, so a click on the
        // mobile-data panel will then resume rather than retry.
        state = stateUnknown
        if (!isShowing) {
            mNonWifiContainer.visibility = View.GONE
            mErrorContainer.visibility = View.VISIBLE
            setNoWifiShown(true)
        }
    }

    override fun getCoverLevel(): Int {
        return 33
    }

    // False for the states in which network changes are ignored
    private fun isValidNetworkState(networkState: Int): Boolean {
        return when (networkState) {
            -2,
            -1,
            0,
            1,
            5 -> false
            else -> true
        }
    }

    override fun onCreateCoverView(context: Context): View {
        val view = View.inflate(context, R.layout.layout_error_cover, null)
        // The listener makes the root clickable, so touches on the cover are taken by it and do
        // not pass to views below it.
        view.setOnClickListener(EmptyClickListener)
        return view
    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }
}
