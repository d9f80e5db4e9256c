/*
 * Shows the videos for one grade as a single-column list, with a StateData placeholder standing in
 * for the loading, empty, no-network and failed states. loadData fetches the list and fills items.
 * A tap opens the video player route with the tapped video and every later one. EventBus events,
 * subscribed while the view exists, retry a failed load or update the watched flag and watch count
 * on the shown videos.
 */
package com.vallenix.android.leo.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.data.ExerciseVideoPageData
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data.StateData.StateViewState
import com.vallenix.android.leo.data.VideoVO
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.LongEvent
import com.vallenix.android.leo.event.TimestampEvent
import com.vallenix.android.leo.fragment.base.BaseRecyclerViewFragment
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.provider.StateProvider
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.leo.utils.ListUtils
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoListFragment : BaseRecyclerViewFragment<BaseData>() {
    /** 页面来源 */
    private val origin by lazy { arguments?.getString(PARAM_ORIGIN) ?: "" }

    /** 框架页 */
    private val framePage = "animationCoursePage"

    /**
     * If arguments exist but have no grade key, getInt yields 0. The -1 default applies only when
     * arguments is null.
     */
    private val grade by lazy { arguments?.getInt(PARAM_GRADE) ?: -1 }

    override fun afterViewsInflate() {
        super.afterViewsInflate()

        refreshAndLoadMoreRecyclerView.refreshableView.setBackgroundColor(Color.WHITE)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Registered here and unregistered in onDestroyView, so subscribers only run while the
        // view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    private fun showState(state: StateViewState) {
        // An existing lone StateData is reused and only its state changes. Otherwise the whole
        // list is replaced by one placeholder.
        if (items.size != 1 || items[0] !is StateData) {
            items.clear()
            items.add(StateData())
        }
        (items[0] as StateData).state = state
        adapter.notifyDataSetChanged()
    }

    private fun markVideoWatched(videoId: Long) {
        // Only the first video with this id is updated, and the adapter is refreshed only when the
        // flag actually changes.
        val video = items.firstOrNull { it is VideoVO && it.id == videoId }
        if (video is VideoVO && !video.watched) {
            video.watched = true
            adapter.notifyDataSetChanged()
        }
    }

    private fun increaseWatchCount(videoId: Long) {
        // Every video with a matching id is incremented, and the adapter is refreshed even when
        // nothing matched.
        items.forEach { item ->
            if (item is VideoVO) {
                if (item.id == videoId) {
                    item.count++
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun loadData() {
        showState(StateViewState.loading)
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getVideoList(grade)
        call.enqueue(object : RequestCallback<List<VideoVO>?>(this@VideoListFragment, call) {
            override fun onSuccess(data: List<VideoVO>?) {
                super.onSuccess(data)
                val filterDataList = ListUtils.filterValid(data)
                // The watched flag comes from ExerciseUtils.hasVideoInfo for each id, not from the
                // server response.
                filterDataList.forEach { it.watched = ExerciseUtils.hasVideoInfo(it.id) }
                // An empty filtered list shows the empty-list placeholder instead of clearing
                // items.
                if (CollectionUtils.isEmpty(filterDataList)) {
                    showState(StateViewState.emptyVideoList)
                } else {
                    items.clear()
                    items.addAll(filterDataList)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun convertData(data: List<VideoVO>?): List<VideoVO>? = data

            override fun onError(e: Throwable?) {
                super.onError(e)
                // Network failures get their own placeholder state, which offers a retry via
                // onStateClickEvent. Any other failure shows the generic failed state.
                if (failedReason == RequestCallback.FailedReason.NET_ERROR) {
                    showState(StateViewState.noNetwork)
                } else {
                    showState(StateViewState.failed)
                }
            }
        })
    }

    override fun createAdapter(): RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> {
        return object : MultiTypeAdapter() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position indexes items directly, so a tap on the StateData placeholder is
                // ignored by the type check.
                val video = this@VideoListFragment.items[position]
                if (video is VideoVO) {
                    logger.extra("videoid", video.id).logClick(framePage, "video")
                    val videoList = ArrayList<VideoVO?>()
                    // Collects the videos from the tapped one to the end. With five videos,
                    // tapping position 2 sends the videos at 2, 3 and 4.
                    this@VideoListFragment.items.subList(position, this@VideoListFragment.items.size).forEach { item ->
                        if (item is VideoVO) {
                            videoList.add(item)
                        }
                    }
                    // The list is serialized with VideoListTypeToken so its element type survives
                    // as JSON, and the page settings travel as a second JSON string.
                    ARouter.getInstance().build("/eagle/exercise/video")
                        .withString("video_vo_list", JsonUtils.toJsonList(videoList, VideoListTypeToken()))
                        .withString(
                            "exercise_video_page_data",
                            ExerciseVideoPageData().apply {
                                // A blank origin falls back to this page's own name for the
                                // player's source.
                                originFrogPage = if (origin.isNotBlank()) origin else framePage
                                completeCoverDescription =
                                    ViewUtils.getString(R.string.congratulate_for_complete_animation)
                            }.writeJson()
                        )
                        .navigation(context)
                }
            }

            override fun onLoadMore() {

            }

            override fun onCheckedChanged() {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateClickEvent(event: StateProvider.StateClickEvent?) {
        // Reloads only when this fragment is visible, the event carries the host activity's
        // hashCode, and the first item is the state placeholder.
        if (isVisible && event?.hash == activity?.hashCode() && items.size > 0 && items[0] is StateData) {
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoWatched(event: TimestampEvent) {
        // The event value is used as the video id.
        markVideoWatched(event.value)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoWatchCountIncrease(event: LongEvent) {
        increaseWatchCount(event.value)
    }

    override fun onListScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

    }

    /**
     * One column, so the grid behaves as a plain list.
     */
    override fun getSpanCount(): Int {
        return 1
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun onRefresh() {
    }

    override fun onLoadMore() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    override fun isSupportInitOnBackground(): Boolean {
        return false
    }

    companion object {
        const val PARAM_GRADE = "grade"
        const val PARAM_ORIGIN = "origin"

        /**
         * The grade and origin are stored in arguments and read lazily by the grade and origin
         * properties.
         */
        fun newInstance(grade: Int, origin: String): Fragment {
            return VideoListFragment().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_GRADE, grade)
                    putString(PARAM_ORIGIN, origin)
                }
            }
        }
    }
}
