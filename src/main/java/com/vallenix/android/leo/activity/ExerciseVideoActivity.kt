/*
 * Plays a list of videos passed in the launching intent as JSON, starting with the first entry,
 * and reports a view count to the server for each video it starts. onCreate makes the window
 * fullscreen and keeps the screen on, then parses the list. setupPlayer builds a ReceiverGroup of
 * covers and stores the current VideoVO, the whole list, the page data and a DataSource in its
 * groupValue, which the covers, switchToNextVideo and onDestroy read back. Player events come
 * through onPlayerEvent and the custom event handler, which advances to the next video, replays or
 * closes. reportVideoCount retries through delayHandler every two seconds until a post succeeds or
 * the handler is cleared.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.data.ExerciseVideoPageData
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.LongEvent
import com.vallenix.android.leo.event.TimestampEvent
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.player.cover.BaseCover
import com.vallenix.android.leo.player.cover.CompleteCover
import com.vallenix.android.leo.player.cover.ControllerCover
import com.vallenix.android.leo.player.cover.ErrorCover
import com.vallenix.android.leo.player.cover.HeaderCover
import com.vallenix.android.leo.player.cover.LoadingCover
import com.vallenix.android.leo.player.cover.ShareCover
import com.vallenix.android.leo.user.UserHelper
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import com.kk.taurus.playerbase.utils.NetworkUtils
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/eagle/exercise/video")
class ExerciseVideoActivity : LeoBaseActivity(), OnPlayerEventListener{
    private var videoView: BaseVideoView? = null
    private var videoVo:VideoVO? = null
    /**
     * Set after the first report for the current video so later -99004 events skip it;
     * switchToNextVideo clears it again.
     */
    private var countReported =false
    private var receiverGroup: ReceiverGroup?=null
    /**
     * Set when onPause finds the player in state 1 or 2, so the next -99004 event pauses playback;
     * onResume clears it.
     */
    private var wasPaused = false
    private val delayMessageWhat = 1
    private var autoPlay = true
    /**
     * Main-thread handler that reruns reportVideoCount when the retry message arrives; it is set
     * to null on a successful report or in onDestroy, and every send goes through a null check, so
     * no retry runs after that.
     */
    private var delayHandler: Handler?=object: Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            if(msg.what == delayMessageWhat){
                reportVideoCount()
            }
        }

    }

    override fun getFrogPage(): String {
        return "videoPage"
    }

    override fun getLayoutId(): Int = R.layout.activity_exercise_video

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fullscreen plus keep-screen-on stops the display from sleeping during playback; the
        // decor flags also hide the navigation bar in sticky immersive mode.
        window.addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val decor = window.decorView
        decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        initVideoList()
    }

    private fun initVideoList() {
        val videoVOList = readVideoList()
        // A null or empty list shows a toast and closes the activity, so setupPlayer can index
        // element 0.
        if (videoVOList != null && videoVOList.isNotEmpty()) {
            setupPlayer(videoVOList)
        } else {
            ToastUtils.showToast(R.string.resource_not_exist)
            finish()
        }
    }

    private fun readVideoList(): List<VideoVO>? {
        val json = intent.getStringExtra("video_vo_list")
        return JsonUtils.listFromJson(json, VideoVoListType())
    }

    /**
     * Always starts with the first element of the list.
     */
    private fun setupPlayer(videoList: List<VideoVO>) {
        videoVo = videoList[0]
        videoView = findViewById(R.id.video_view)
        videoView!!.setOnPlayerEventListener(this) // 播放器内部事件通知
        videoView!!.setEventHandler(videoEventHandler) // 接收自定义事件
        receiverGroup = createReceiverGroup()
        // Covers read these groupValue entries; key_current_max_position starts at 0 and is read
        // back in onDestroy to compute the share watched.
        receiverGroup!!.groupValue.putObject("key_share_enable", true as Any)
        receiverGroup!!.groupValue.putBoolean("network_resource", true)
        receiverGroup!!.groupValue.putInt("key_current_max_position", 0)
        receiverGroup!!.groupValue.putObject("key_video_vo", videoVo)
        receiverGroup!!.groupValue.putObject("key_video_vo_list", videoList)
        receiverGroup!!.groupValue.putObject("key_page_data", pageData)

        // 1 when the user has an avatar id, else 0; logged as state here and again in onDestroy.
        val hasAvatar = if (UserHelper.getInstance().hasAvatarId()) 1 else 0
        receiverGroup!!.groupValue.putInt("key_frog_user_state", hasAvatar)

        videoView!!.setReceiverGroup(receiverGroup)
        val dataSource = DataSource()
        dataSource.setData(videoVo!!.videoUrl)
        dataSource.setTitle(videoVo!!.name)
        receiverGroup!!.groupValue.putObject("data_source", dataSource)
        videoView!!.setDataSource(dataSource)
        val networkType = NetworkUtils.getNetworkState(this)
        // On a mobile network playback is not started here and key_enter_no_wifi is left true for
        // the covers; otherwise playback starts at once.
        if (NetworkUtils.isMobile(networkType)) {
            // 非 WiFi
            receiverGroup!!.groupValue.putBoolean("key_enter_no_wifi", true)
        } else {
            receiverGroup!!.groupValue.putBoolean("key_enter_no_wifi", false)
            videoView!!.start()
        }
        logger.extra("videoId", videoVo!!.id).extra("origin", pageData.originFrogPage).extra("state", hasAvatar)
            .logEvent(frogPage, "display")
    }

    /**
     * Registers six covers under string keys, then gives every BaseCover this page's name for
     * logging; receivers that are not BaseCover keep their own.
     */
    private fun createReceiverGroup(): ReceiverGroup {
        val receiverGroup = ReceiverGroup(null)
        receiverGroup.addReceiver("loading_cover", LoadingCover(this)) // 播放加载组件
        receiverGroup.addReceiver("controller_cover", ControllerCover(this)) // 控制组件
        receiverGroup.addReceiver("complete_cover", CompleteCover(this)) // 播放完成组件
        receiverGroup.addReceiver("error_cover", ErrorCover(this)) // 播放错误组件
        receiverGroup.addReceiver("header_cover", HeaderCover(this))
        receiverGroup.addReceiver("share_cover", ShareCover(this)) // 分享组件

        receiverGroup.forEach(object : IReceiverGroup.OnLoopListener {
            override fun onEach(cover: IReceiver) {
                if(cover is BaseCover){
                    cover.pageName = frogPage
                }
            }
        })
        return receiverGroup
    }

    /**
     * In state 1 or 2 it only sets wasPaused and leaves the pause to onPlayerEvent; in any other
     * state a playing video is paused directly.
     */
    override fun onPause() {
        super.onPause()
        videoView?.let{
            when(it.state){
                2, 1 ->{
                    wasPaused = true
                }
                else->if(it.isPlaying){
                    it.pause()
                    wasPaused = false
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        wasPaused = false
    }

    /**
     * Unless the player state is 6, logs the highest position reached and its share of the video:
     * with a max position of 45000 and a duration of 90, 45000 * 100 / 90000 rounds to 50, and
     * values above 100 are logged as 100.
     */
    override fun onDestroy() {
        super.onDestroy()
        videoView?.let{playerView->
            if(playerView.state!=6){
                val duration = receiverGroup!!.groupValue
                    .getInt("key_current_max_position")
                val percent =
                    Math.round(duration * 100f / (videoVo!!.duration * 1000).toLong())
                logger.extra("videoId", videoVo!!.id).extra("duration", duration)
                    .extra("percentage", if (percent <= 100) percent else 100)
                    .extra("origin", pageData.originFrogPage)
                    .extra("state", receiverGroup!!.groupValue.getInt("key_frog_user_state"))
                logger.logTime(frogPage, "video")
            }
            // Playback is stopped whatever the state.
            playerView.stopPlayback()
        }
        delayHandler?.let {
            // 清除延迟消息
            it.removeMessages(delayMessageWhat)
            // Nulling the handler also keeps a late onError from an in-flight call from scheduling
            // another retry.
            delayHandler = null
        }
    }

    /**
     * On -99004, the first time for the current video, the id is recorded and counted; then a
     * pause requested while the activity was paused is applied.
     */
    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            -99004 -> {
                if (!countReported && autoPlay) {
                    // A video with no id posts 0L.
                    postVideoEvents(videoVo?.id?: 0L)
                    reportVideoCount()
                    countReported = true
                }
                if(wasPaused) {
                    videoView!!.pause()
                }
            }
        }
    }

    /**
     * Records the id through ExerciseUtils and broadcasts it on EventBus as both a TimestampEvent
     * and a LongEvent.
     */
    private fun postVideoEvents(videoId: Long) {
        ExerciseUtils.insertVideoInfos(listOf(videoId))
        EventBus.getDefault().post(TimestampEvent(videoId))
        EventBus.getDefault().post(
            LongEvent(
                videoId
            )
        )
    }

    /**
     * Resets reporting for the new video and drops any pending retry for the old one, then finds
     * the current video by id and takes the next; if it is not found, index becomes 0, and if it
     * is last, e.g. index 2 of 3, the index 3 is clamped back to 2 and the same video starts
     * again.
     */
    private fun switchToNextVideo(bundle: Bundle?) {
        countReported = false
        delayHandler?.let{ handler->
            handler.removeMessages(delayMessageWhat)
        }
        val curVideoVO = videoVo
        var curIndex = -1
        val videoList = receiverGroup!!.groupValue
            .get<Any>("key_video_vo_list") as List<VideoVO>
        for (i in videoList.indices) {
            if (curVideoVO != null && curVideoVO.id == videoList[i].id) {
                curIndex = i
                break
            }
        }
        var index = curIndex + 1
        if (index < 0 || videoList.size <= index) {
            index =videoList.size -1
        }
        videoVo = videoList[index]
        // Resetting the max position makes onDestroy's percentage refer to the new video.
        receiverGroup!!.groupValue.putInt("key_current_max_position", 0)
        receiverGroup!!.groupValue.putObject("key_video_vo", videoVo)
        val dataSource = DataSource()
        dataSource.setData(videoVo!!.videoUrl)
        dataSource.setTitle(videoVo!!.name)
        receiverGroup!!.groupValue.putObject("data_source", dataSource)
        videoView!!.setDataSource(dataSource)
        videoView!!.start()
    }

    /**
     * Posts only for a positive id; success drops the handler so no retry runs, and an error
     * schedules another attempt 2000 ms later through delayHandler.
     */
    private fun reportVideoCount() {
        // 提交自增任务
        if(videoVo!=null&&videoVo!!.id>0){
            val currentId = videoVo!!.id
            val service =
                RetrofitManager.getInstance().createGeneralService<LeoApiService>(
                    LeoApiService::class.java
                )
            val call= service.postVideoCount(currentId)
            call.enqueue(object: RequestCallback<Void>(this, call){
                override fun onSuccess(vo: Void?) {
                    super.onSuccess(vo)
                    delayHandler?.let {
                        it.removeMessages(delayMessageWhat)
                        delayHandler = null
                    }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    delayHandler?.let {
                        it.sendEmptyMessageDelayed(delayMessageWhat, 2000)
                    }
                }

                override fun convertData(data: Void?): Void? = data
                override fun shouldShowError(): Boolean {
                    // 不显示错误弹框
                    return false
                }
            })
        }


    }

    /**
     * 监听自定义事件
     */
    private val videoEventHandler: OnVideoViewEventHandler =
        object : OnVideoViewEventHandler() {
            // Code -100 closes the activity before the when; -113 moves to the next video, -112
            // seeks to 0 and restarts, and other codes are only handled by the superclass.
            override fun onAssistHandle(assist: BaseVideoView, eventCode: Int, bundle: Bundle?) {
                super.onAssistHandle(assist, eventCode, bundle)
                if (eventCode == -100) {
                    finish()
                    return
                }
                when (eventCode) {
                    // 播放下一个视频
                    -113 -> {
                        switchToNextVideo(bundle)
                    }
                    // 重播
                    -112 -> {
                        videoView!!.seekTo(0)
                        videoView!!.start()
                    }
                    else -> {}
                }
            }


        }

    /**
     * Subclassing TypeToken keeps the generic List<VideoVO> type for Gson when parsing the intent
     * extra.
     */
    class VideoVoListType:TypeToken<List<VideoVO>>()
    /**
     * Parsed on first access, which happens in setupPlayer and the logging calls.
     */
    private val pageData by lazy {
        JsonUtils.fromJson(intent.getStringExtra("exercise_video_page_data"), ExerciseVideoPageData::class.java)
    }
}
