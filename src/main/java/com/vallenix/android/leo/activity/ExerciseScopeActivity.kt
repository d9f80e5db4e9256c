/*
 * Shows a list of exercise keypoints fetched from the server for one exercise type and the saved
 * grade, semester and book, and stores the keypoint the user picks. setupRecyclerView reads the
 * intent extra and config, then calls loadKeypoints. That call swaps the list to a loading row,
 * then to the keypoints or a failure row. The requesting flag blocks overlapping requests from the
 * time the call is enqueued until onComplete. A retry tap on a failure row and a refresh event
 * both re-run loadKeypoints through EventBus. A custom item decoration draws gaps and lines from
 * each item's showDivider flag.
 */
package com.vallenix.android.leo.activity

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.activity.base.BaseRecyclerViewActivity
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.ExerciseConfig
import com.vallenix.android.leo.data.ExerciseScopeKeypointData
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.ExerciseVO
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.event.NullableIntEvent
import com.vallenix.android.leo.network.api.LeoApiService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.provider.StateProvider
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.ExerciseUtils
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.exception.DataIllegalException
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/exercise/scope")
class ExerciseScopeActivity : BaseRecyclerViewActivity<BaseData>() {
    /**
     * JSON of the keypoint chosen earlier; after a load it is matched to the new list by id only.
     */
    private val kpJson: String? by lazy { intent.getStringExtra("exercise_selected_keypoint") }
    private lateinit var type: ExerciseType
    private lateinit var config: ExerciseConfig
    /**
     * True from just before enqueue until onComplete, so retry or refresh events that arrive
     * mid-request are dropped, not queued.
     */
    private var requesting = false
    /**
     * The single item flagged isChecked; onItemClick clears the old flag before replacing it, so
     * at most one row shows as checked.
     */
    private var selectedKeypoint: ExerciseScopeKeypointData? = null

    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Fills the 10dp gap under rows with showDivider, while dividerColor paints the 1px line under
     * the other rows.
     */
    private var backgroundColor = Color.parseColor("#FAFAFA")
    private var dividerColor = Color.parseColor("#E9E9E9")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
    }

    override fun getFrogPage() = "exerciseScopePage"

    override fun getLayoutId() = R.layout.activity_exercise_scope

    override fun isSupportInitOnBackground() = false

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        setupItemDecoration()
        // type and config must be set before loadKeypoints, which reads both to build the request.
        type = intent.getSerializableExtra("exercise_type") as ExerciseType
        config = ExerciseUtils.getExerciseConfig()
        loadKeypoints()
    }

    override fun initData() {

    }

    override fun canPullToRefresh() = false

    override fun onRefresh() {
    }

    override fun loadMore() {
    }

    private fun loadKeypoints() {
        if (requesting) return
        val call = RetrofitManager.getInstance().createGeneralService(LeoApiService::class.java)
            .getExercisesKeyPoints(type.exerciseType, config.grade.gradeId, config.semester.id, config.book.id)
        // Clearing the list and showing a loading row first means old keypoints never stay on
        // screen while the new request runs.
        showLoadingState()
        requesting = true
        call?.enqueue(object : RequestCallback<ExerciseVO>(this@ExerciseScopeActivity, call) {
            override fun onSuccess(t: ExerciseVO) {
                super.onSuccess(t)
                // Flattens the server sections into one list in which some keypoints carry
                // showDivider.
                val keypointsWithDividers = ExerciseUtils.getKeypointsWithDividers(t.sections!!)
                val savedSelectedKeypoint =
                    JsonUtils.fromJson(kpJson, ExerciseScopeKeypointData::class.java)
                // The earlier choice comes back only if a keypoint with the same id is still in
                // the new list.
                selectedKeypoint =
                    keypointsWithDividers.firstOrNull { savedSelectedKeypoint != null && it.id == savedSelectedKeypoint.id }
                if (selectedKeypoint == null) {
                    // Falls back to the server default. The list's own instance is preferred, so
                    // isChecked shows on a visible row. If the default id is not in the list, the
                    // default object itself is kept and saved.
                    selectedKeypoint = t.defaultKeypoint?.let { defaultKeypoint ->
                        keypointsWithDividers.firstOrNull { it.id == defaultKeypoint.id } ?: defaultKeypoint
                    }
                    ExerciseUtils.setScopeKeypointData(type, selectedKeypoint!!)
                }
                selectedKeypoint?.run { isChecked = true }
                keypointsWithDividers.forEach {
                    // Every row is stamped with the current exercise type before it is shown.
                    it.type = type
                }
                items.apply {
                    clear()
                    addAll(keypointsWithDividers)
                }
                adapter.notifyDataSetChanged()
                // 滚动到已选中的item
                listView.refreshableView.layoutManager?.run {
                    // Looks up the checked row's adapter position so the list opens scrolled to
                    // the current choice.
                    val position = items.indexOfFirst {
                        it is ExerciseScopeKeypointData && it.isChecked
                    }
                    scrollToPosition(position)
                }

            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                showFailedState(failedReason)
            }

            override fun onComplete() {
                super.onComplete()
                // Clearing the flag here, not in onSuccess, lets a retry run after either success
                // or error.
                requesting = false
            }

            override fun convertData(baseData: ExerciseVO?): ExerciseVO {
                // A null body or one failing isValid is turned into a thrown DataIllegalException,
                // so onSuccess only gets a valid ExerciseVO.
                return baseData?.takeIf { it.isValid } ?: throw DataIllegalException(ExerciseVO::class.java.toString() + " is null or invalid")
            }

        })
    }

    private fun showFailedState(failedReason: RequestCallback.FailedReason) {
        items.clear()
        // NET_ERROR gives a noNetwork row and any other reason a failed row;
        // onStateButtonClickEvent retries on both states.
        if (failedReason == RequestCallback.FailedReason.NET_ERROR) {
            items.add(StateData().setState(StateData.StateViewState.noNetwork))
        } else {
            items.add(StateData().setState(StateData.StateViewState.failed))
        }
        adapter.notifyDataSetChanged()
    }

    private fun showLoadingState() {
        items.clear()
        items.add(StateData().setState(StateData.StateViewState.loading))
        adapter.notifyDataSetChanged()
    }

    private fun setupItemDecoration() {
        listView.refreshableView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Example: the last item gets 0 bottom space; a row with showDivider gets
                // dpToPx(10); any other row gets 1px for a thin line.
                val position = parent.getChildAdapterPosition(view)
                // 获取item的offset，如果是最后一个item，底部增加0；如果底部有分界线，底部增加10dp；如果没有分界线，底部增加1px
                val bottom = if (position == items.size - 1) {
                    0
                } else if (shouldShowDivider(
                        parent,
                        view
                    )
                ) ToastUtils.dpToPx(10) else 1
                outRect.set(0, 0, 0, bottom)
            }

            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                // 给每个item背景增加分界线
                for (i in 0 until childCount) {
                    val view = parent.getChildAt(i)
                    val params = view.layoutParams as RecyclerView.LayoutParams
                    // 最后一个不画分界线
                    if (params.viewLayoutPosition == items.size - 1) {
                        break
                    }
                    val right = view.width
                    val bottom = view.bottom
                    val childAt = parent.getChildAt(i)
                    val leftMargin: Int
                    val top: Int
                    val bottomMargin: Int
                    // 判断childAt有没有分界线，有则使用背景色遮住，没有则使用分界线的颜色
                    if (shouldShowDivider(parent, childAt)) {
                        leftMargin = 0
                        top = bottom
                        bottomMargin = ToastUtils.dpToPx(10) + top
                        dividerPaint.color = backgroundColor
                    } else {
                        leftMargin = ToastUtils.dpToPx(16)
                        top = bottom
                        bottomMargin = top + 1
                        dividerPaint.color = dividerColor
                    }
                    canvas.drawRect(
                        leftMargin.toFloat(),
                        top.toFloat(),
                        right.toFloat(),
                        bottomMargin.toFloat(),
                        dividerPaint
                    )

                    // 给第一个item，顶部画上背景色
                    if (i == 0) {
                        dividerPaint.color = backgroundColor
                        canvas.drawRect(leftMargin.toFloat(), 0F, right.toFloat(), view.top.toFloat(), dividerPaint)
                    }
                }
            }

        })
        // The white list background shows through any space the decoration does not paint.
        listView.refreshableView.setBackgroundColor(
            ContextCompat.getColor(
                this@ExerciseScopeActivity,
                R.color.white
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStateButtonClickEvent(stateClickEvent: StateProvider.StateClickEvent) {
        // Only events stamped with this activity's hashCode count, and only taps on failed or
        // noNetwork rows; taps on the loading row are ignored.
        if (stateClickEvent.getHash() == hashCode() && (stateClickEvent.getState() === StateData.StateViewState.failed || stateClickEvent.getState() === StateData.StateViewState.noNetwork)) {
            loadKeypoints()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExerciseRankListDataRefreshEvent(nullableIntEvent: NullableIntEvent) {
        val value = nullableIntEvent.value
        // The refresh signal is an int equal to the hashCode of the rank list page constant; null
        // or other values are ignored.
        if (value != null && value == PageFrom.EXERCISE_RANK_LIST_PAGE.hashCode()) {
            loadKeypoints()
        }
    }

    private fun shouldShowDivider(parent: RecyclerView, view: View): Boolean {
        val positionForView = parent.getChildAdapterPosition(view)
        // getOrNull returns null for NO_POSITION (-1) or a stale index, so such views and
        // StateData rows get no divider.
        return if (items.getOrNull(positionForView) is ExerciseScopeKeypointData) {
            (items[positionForView] as ExerciseScopeKeypointData).showDivider
        } else false
    }

    override fun createAdapter(): RefreshAndLoadMoreRecyclerView.SelectableLoadMoreAdapter<BaseData> = object : MultiTypeAdapter() {
        override fun onItemClick(v: View?, viewHolder: RecyclerView.ViewHolder?, position: Int) {
            // Taps on state rows fall through, so only keypoint rows select anything and close the
            // screen.
            if (items.getOrNull(position) is ExerciseScopeKeypointData) {
                val keypointData = items[position] as ExerciseScopeKeypointData
                val keypointId = keypointData.id
                // Picking the keypoint already selected only closes the screen. A new pick moves
                // the check mark, saves it for this type, refreshes the list and then closes.
                if (selectedKeypoint == null || keypointId != selectedKeypoint!!.id) {
                    keypointData.run { isChecked = true }
                    selectedKeypoint?.run { isChecked = false }
                    selectedKeypoint = keypointData
                    ExerciseUtils.setScopeKeypointData(type, keypointData)
                    adapter.notifyDataSetChanged()
                }
                finish()
            }
        }

        override fun onCheckedChanged() {

        }

        override fun onLoadMore() {
        }

    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
    }
}
