/*
 * Shows an end-of-video panel over the player. Player event -99016 logs a time record with
 * percentage 100 and then picks a panel: replay when the current video is last in the video list,
 * otherwise next-video. Events -99015 and -99001 hide the panel. Replay and next clicks send
 * receiver events -112 and -113 and reset the stored max position. showComplete uses lateinit
 * views set in onReceiverBind, so it must run only after binding.
 */
package com.vallenix.android.leo.player.cover

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vallenix.android.leo.data.ExerciseVideoPageData
import com.vallenix.android.leo.data.VideoVO
import com.odaclass.mathcheck.R

class CompleteCover(context: Context) : BaseCover(context) {
    private lateinit var videoContainer:ViewGroup
    private lateinit var replayContainer:ViewGroup
    private lateinit var lastText:TextView

    override fun onErrorEvent(event: Int, data: Bundle?) {
    }

    override fun onPlayerEvent(event: Int, data: Bundle?) {
        when (event) {
            -99016 -> {
                showComplete(true)
                (groupValue.get<Any>("key_video_vo") as VideoVO).apply {
                    createLogger()
                        .extra("duration", duration * 1000)
                        .extra("percentage", 100)
                        .logTime(pageName, "video")
                }
            }
            -99015,
            -99001 ->
                showComplete(false)
        }
    }

    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.replay_btn,
            R.id.replay_container ->
                rePlay()
            R.id.next_btn -> nextVideo()
        }
        showComplete(false)
    }

    override fun onReceiverEvent(event: Int, data: Bundle?) {

    }

    override fun onReceiverBind() {
        super.onReceiverBind()
        replayContainer = findViewById<View>(R.id.replay_container) as ViewGroup
        videoContainer = findViewById<View>(R.id.video_container) as ViewGroup
        lastText = findViewById<View>(R.id.last_text) as TextView
        replayContainer.setOnClickListener(clickListener)
        findViewById<View>(R.id.replay_btn).setOnClickListener(clickListener)
        findViewById<View>(R.id.next_btn).setOnClickListener(clickListener)
    }

    override fun onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow()
        setCoverVisibility(View.GONE)
    }

    public override fun onCreateCoverView(context: Context): View {
        val view = View.inflate(context, R.layout.layout_complete_cover, null)
        // A click listener makes the root clickable, so taps on empty parts of the cover are
        // consumed instead of reaching views below.
        view.setOnClickListener(NoOpClickListener)
        return view
    }

    override fun getCoverLevel(): Int {
        return 32
    }

    private fun nextVideo() {
        createLogger().logClick(pageName, "nextVideo")
        // Here the reset comes before -113 is sent; rePlay resets after sending -112.
        groupValue.putInt("key_current_max_position", 0) // 重置最大播放时长
        notifyReceiverEvent(-113, null)
    }

    private fun rePlay() {
        createLogger().logClick(pageName, "rePlay")
        notifyReceiverEvent(-112, null)
        groupValue.putInt("key_current_max_position", 0) // 重置最大播放时长
    }

    private fun showComplete(show: Boolean) {
        setCoverVisibility(if (show) View.VISIBLE else View.GONE)
        // Both containers are hidden first so at most one is visible after a show.
        replayContainer.visibility = View.GONE
        videoContainer.visibility = View.GONE
        val list = groupValue.get<List<VideoVO>>("key_video_vo_list")
        val videoVO = groupValue.get<VideoVO>("key_video_vo")
        if (show) {
            videoContainer.visibility = View.GONE
            replayContainer.visibility = View.GONE
            // last index of the current video in the list
            var index:Int = -1
            val iterator = list.listIterator(list.size)
            while (iterator.hasPrevious()) {
                if (videoVO.id == iterator.previous().id) {
                    index = iterator.nextIndex()
                    break
                }
            }
            // An id not in the list leaves -1 and shows the next panel, except with an empty list,
            // where size - 1 is also -1 and the replay panel shows.
            if (index == list.size - 1) {
                replayContainer.visibility = View.VISIBLE
                lastText.apply {
                    text = groupValue.get<ExerciseVideoPageData>("key_page_data").completeCoverDescription
                }
            } else {
                videoContainer.visibility = View.VISIBLE
            }
        }
        groupValue.putBoolean("complete_show", show) // 通知完成的显示或隐藏
    }
}
