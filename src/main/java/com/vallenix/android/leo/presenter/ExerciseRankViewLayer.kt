/*
 * Shows a ranking screen with a school tab and a city tab, and drives its list, state view and
 * bottom bar from the RankView callbacks that the rank logic invokes. ExerciseRankViewLayer binds
 * its views in init. It wires the tab indicator to a ViewPager whose pages are empty placeholder
 * views. Switching pages only calls the ConfirmListener given through setListener: onConfirm for
 * the school tab and onCancel for the city tab. Rank rows go into one shared RecyclerView. Clicks
 * and rank results are logged through helper.frogLogger. The start buttons close the scope
 * activity and this activity, then open an exercise route chosen by the exercise type.
 */
package com.vallenix.android.leo.presenter

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.activity.ExerciseScopeActivity
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.data.ExerciseType
import com.vallenix.android.leo.data.StateData
import com.vallenix.android.leo.fragment.dialog.ExerciseRankRuleDialog
import com.vallenix.android.leo.fragment.dialog.RankShareDialog
import com.vallenix.android.leo.ui.ConfirmListener
import com.vallenix.android.leo.ui.ExerciseRankHelper
import com.vallenix.android.leo.ui.ExerciseRankUIHolder
import com.vallenix.android.leo.ui.RankView
import com.vallenix.android.leo.ui.StateView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.leo.utils.LocationHelper
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solarcommon.dialog.KillActivityIntent
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * The root must contain every view id bound below, because ButterKnife binds them in init before
 * setupListeners reads any of the lateinit fields.
 */
class ExerciseRankViewLayer(
    val helper: ExerciseRankHelper,
    root: ViewGroup
) : RankView {

    @BindView(R.id.title_bar)
    lateinit var titleBar: LeoTitleBar

    @BindView(R.id.bottom_bar)
    lateinit var bottomBar: ViewGroup

    @BindView(R.id.indicator_container)
    lateinit var indicatorContainer: ViewGroup

    @BindView(R.id.indicator)
    lateinit var indicator: MagicIndicator

    @BindView(R.id.divider)
    lateinit var divider: View


    @BindView(R.id.recycler_view)
    lateinit var recycleView: RecyclerView

    @BindView(R.id.tv_start)
    lateinit var tvStart: TextView

    @BindView(R.id.container)
    lateinit var container: ViewGroup

    @BindView(R.id.state_view)
    lateinit var stateView: StateView

    @BindView(R.id.view_pager)
    lateinit var viewPager: FbViewPager

    @BindView(R.id.tv_rank_rule)
    lateinit var tvRankRule: View

    @BindView(R.id.tv_rank_rule_desc)
    lateinit var tvRankRuleDesc: View

    /**
     * Stays null until setupRecyclerView runs during init, so the safe calls on it never skip work
     * once construction has finished.
     */
    private var rankAdapter: MultiTypeAdapter? = null

    /**
     * Index 0 is the school tab and index 1 is the city tab. showState overwrites index 1 with a
     * city name, and both navigator and pager adapters read its size for their page count.
     */
    private val tabNames =
        arrayListOf(ViewUtils.getString(R.string.school), ViewUtils.getString(R.string.city))
    /**
     * Backing rows for the RecyclerView. showRanks clears and refills it, then notifies the
     * adapter.
     */
    private val rankList = mutableListOf<BaseData>()

    /**
     * Receives onConfirm when page 0 is selected and onCancel when page 1 is selected. It is null
     * until setListener is called, and until then page changes do nothing.
     */
    private var pageListener: ConfirmListener? = null

    // City ranks are loaded on the first click on the city tab
    private var pending = !LocationHelper.hasLocationPermission()

    init {
        ButterKnife.bind(this, root)

        setupListeners()
    }

    /**
     * Must run after ButterKnife.bind, because every step here touches bound views.
     */
    private fun setupListeners() {
        setupViewPager()
        setupRecyclerView()

        // The share button picks the school or city share config from the current tab. It logs the
        // list size minus one (a list of 4 logs 3) and the normalized rank of the first entry,
        // then opens the share dialog.
        titleBar.setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            override fun onRightClick() {
                val extra = if (!isOnFirstPage()) {
                    helper.rankModel.buildCityShareConfig()
                } else {
                    helper.rankModel.buildSchoolShareConfig()

                }

                val currentRanks = if (isOnFirstPage()) {
                    helper.rankModel.schoolRankList
                } else {
                    helper.rankModel.cityRankList
                }

                helper.frogLogger
                    .extra("encourageid", helper.rankModel.parameter.encourageId)
                    .extra("num", currentRanks.size - 1)
                    .extra("type", extra.type)
                    .extra("rank", normalizeRank(currentRanks.getOrNull(0)?.rank))
                    .logClick(helper.frog, "shareRankButton")
                RankShareDialog.show(helper.activity.contextDelegate, extra)

            }
        })

        // The click is always logged, but the exercise starts only when the current tab's rank
        // list has a first entry.
        tvStart.setOnClickListener {
            val type = if (isOnFirstPage()) "school" else "city"
            val rank = getCurrentRank()
            helper.frogLogger
                .extra("type", type)
                .extra("rank", normalizeRank(rank?.rank))
                .logClick(helper.frog, "bottom")

            rank?.let {
                startExercise()
            }
        }

        // Before Lollipop the status bar height is counted as 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScreenUtils.getStatusBarHeight(helper.activity)
        } else 0

        // Fills the screen below fixed bars. For example, a 1920 px screen where dpToPx(32) is 96,
        // dpToPx(44) is 132 and the status bar is 72 px gives 1920 - 96 - 132 - 72 = 1620 px.
        stateView.layoutParams.height =
            DeviceUtils.getScreenHeight() - ToastUtils.dpToPx(32) - ToastUtils.dpToPx(44) - statusBarHeight

        tvRankRule.setOnClickListener {
            helper.frogLogger.logClick(helper.frog, "rule")
            helper.activity.contextDelegate?.showDialog(ExerciseRankRuleDialog::class.java)
        }
    }

    /**
     * Sends the kill intent for ExerciseScopeActivity and finishes this activity before
     * navigating. Navigation still uses helper.activity as its context.
     */
    private fun startExercise() {
        helper.activity.contextDelegate.sendMessage(
            KillActivityIntent(ExerciseScopeActivity::class.java)
        )
        helper.activity.finish()
        val keypointId = helper.rankModel.parameter.keypointId
        // COLUMN_METHOD and the default route both pass a limit of 10. The default route also
        // passes the exercise type as a serializable extra. KNOWLEDGE_USAGE instead passes a flag
        // marking the knowledge exercise page.
        when (helper.rankModel.parameter.exerciseType) {
            ExerciseType.COLUMN_METHOD -> {
                ARouter.getInstance().build("/eagle/vertical")
                    .withInt("keypointId", keypointId)
                    .withInt("limit", 10)
                    .navigation(helper.activity)
            }
            ExerciseType.KNOWLEDGE_USAGE -> {
                ARouter.getInstance().build("/eagle/knowledgeUsage")
                    .withInt("keypointId", keypointId)
                    .withBoolean("is_knowledge_exercise_page", true)
                    .navigation(helper.activity)
            }
            else -> {
                ARouter.getInstance().build("/eagle/quick")
                    .withInt("keypointId", keypointId)
                    .withInt("limit", 10)
                    .withSerializable("exercise_type", helper.rankModel.parameter.exerciseType)
                    .navigation(helper.activity)
            }
        }
    }

    private fun setupRecyclerView() {
        recycleView.layoutManager = LinearLayoutManager(helper.activity)
        // Load-more, item click and checked-change callbacks are left empty, so the list is
        // display only.
        rankAdapter = object : MultiTypeAdapter() {
            override fun onLoadMore() {

            }

            override fun onItemClick(view: View?, item: RecyclerView.ViewHolder?, position: Int) {
            }

            override fun onCheckedChanged() {
            }
        }
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        recycleView.isNestedScrollingEnabled = false
        recycleView.adapter = rankAdapter
        rankAdapter?.setItems(rankList)
    }

    private fun isOnFirstPage() = viewPager.currentItem == 0
    /**
     * The pager only tracks which tab is selected. Its pages are blank Views, and all rank content
     * lives in the shared RecyclerView and state view.
     */
    private fun setupViewPager() {
        val commonNavigator = CommonNavigator(helper.activity)
        // Adjust mode spreads the tab titles across the indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabNames.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ExerciseRankUIHolder.PagerTitleView(context)

                pagerTitleView.text.text = tabNames[index]
                // Tapping the city tab while pending is set clears the flag. If the rank model is
                // not ready, it calls resetLocation and leaves the tab unchanged. Otherwise it
                // switches as usual. Every later tap, and every tap on the school tab, just
                // selects the page.
                pagerTitleView.setOnClickListener {
                    if (index == 1 && pending) {
                        pending = false
                        if (!helper.rankModel.isReady) {
                            helper.rankModel.resetLocation()
                        } else {
                            viewPager.currentItem = index
                        }
                    } else {
                        viewPager.currentItem = index
                    }
                }

                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY keeps the underline at the fixed 35 dp width below, rather than
                // sizing it to the tab.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = ToastUtils.dpToPx(3).toFloat()
                linePagerIndicator.lineWidth = ToastUtils.dpToPx(35).toFloat()
                linePagerIndicator.roundRadius = 3f
                linePagerIndicator.setColors(
                    ContextCompat.getColor(
                        helper.activity,
                        R.color.bg_home
                    )
                )

                return linePagerIndicator
            }
        }
        indicator.navigator = commonNavigator
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Position 0 maps to onConfirm and any other position to onCancel. Only a real page
            // change fires this, so setting the current item to the page already shown does not
            // notify.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    pageListener?.onConfirm()
                } else {
                    pageListener?.onCancel()
                }

            }
        })


        // Swiping is disabled, so pages change only through tab taps or code.
        viewPager.setPagingEnabled(false)

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return tabNames.size
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Each page's key object is the blank View itself, which is what instantiateItem
                // returns.
                return view == obj
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = View(helper.activity)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        // Links the indicator to the pager so the underline follows page changes.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * Returns the first entry of the school or city rank list for the current tab, or null when
     * that list is empty.
     */
    private fun getCurrentRank() =
        if (isOnFirstPage()) helper.rankModel.schoolRankList.getOrNull(0)
        else helper.rankModel.cityRankList.getOrNull(0)

    /**
     * The title bar's right view, the bottom bar and the rule description are shown only for a
     * rank result. The divider gets the opposite visibility.
     */
    private fun updateBottomBar(isRank: Boolean) {
        val visible = if (isRank) View.VISIBLE else View.GONE

        titleBar.rightView().visibility = visible
        bottomBar.visibility = visible
        tvRankRuleDesc.visibility = visible
        divider.visibility = if (isRank) View.GONE else View.VISIBLE

        // The start button text depends on the first entry: rank 1 gets the better-score text, and
        // any other rank gets the sprint text. With no entry, the text is left as it was.
        getCurrentRank()?.let {
            if (it.rank != 1) {
                tvStart.text =
                    ViewUtils.getString(R.string.exercise_immediately_and_sprint_rank)
            } else {
                tvStart.text =
                    ViewUtils.getString(R.string.exercise_immediately_and_get_better_score)
            }
        }
    }

    // A rank of -1 is reported as 0
    private fun normalizeRank(rank: Int?) = if (rank == -1) {
        0
    } else {
        rank

    }

    /**
     * Rows are replaced only when helper.isActive() returns false. A null or empty input clears
     * the list, and the adapter is notified either way.
     */
    override fun showRanks(ranks: List<BaseData>?) {
        if (!helper.isActive()) {
            rankList.clear()
            ranks?.let {
                if (it.isNotEmpty()) {
                    rankList.addAll(it)
                }
            }
            rankAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both branches end in onCancel. Jumping from page 0 to page 1 without animation fires
     * onPageSelected(1), which calls onCancel.
     */
    override fun hideContent() {
        indicatorContainer.visibility = View.VISIBLE
        if (!isOnFirstPage()) {
            pageListener?.onCancel()
        } else {
            viewPager.setCurrentItem(1, false)
        }
    }

    /**
     * Both branches end in onConfirm. Jumping to page 0 fires onPageSelected(0), which calls
     * onConfirm.
     */
    override fun showEmpty() {
        indicatorContainer.visibility = View.VISIBLE
        if (!isOnFirstPage()) {
            viewPager.setCurrentItem(0, false)
        } else {
            pageListener?.onConfirm()
        }
    }

    /**
     * Renames the city tab and asks the navigator to rebuild its titles so the new name appears.
     */
    override fun showState(name: String) {
        tabNames[1] = name
        indicator.navigator.notifyDataSetChanged()
    }
    /**
     * Reads schoolRankList[0] directly, so the school list must hold at least one entry when this
     * is called. The logged num is the list size minus one.
     */
    override fun showMyRanks(ranks: List<BaseData>?) {
        updateBottomBar(true)
        stateView.visibility = View.GONE
        showRanks(ranks)
        val rank = helper.rankModel.schoolRankList[0].rank
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", helper.rankModel.schoolRankList.size - 1)
            .extra("rank", normalizeRank(rank))
            .logEvent(helper.frog, "schoolRank")
    }

    /**
     * Logs a schoolRank event with num and rank set to 0, then clears the list and shows an empty
     * state.
     */
    override fun showRetryAction(onErrorBtnClick: () -> Unit) {


        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", 0)
            .extra("rank", 0)
            .logEvent(helper.frog, "schoolRank")

        updateBottomBar(false)
        showRanks(listOf())
        stateView.visibility = View.VISIBLE
        // schoolName is read once here and captured by the button listener. A blank name shows the
        // empty-school state, and the button then calls onErrorBtnClick. Otherwise the button
        // starts the exercise.
        val schoolName = helper.rankModel.schoolName
        if (schoolName.isBlank()) {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.emptySchoolRank))
        } else {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.emptyExerciseRankList))
        }

        stateView.stateBtn.setOnClickListener {
            helper.frogLogger.logClick(helper.frog, "chooseSchool")
            if (schoolName.isBlank()) {
                onErrorBtnClick()
            } else {
                startExercise()

            }
        }
    }

    override fun setListener(listener: ConfirmListener?) {
        pageListener = listener
    }

    /**
     * Renames the city tab before filling the list. Reads cityRankList[0] directly, so the city
     * list must not be empty here.
     */
    override fun showStateWithRanks(cityName: String, ranks: List<BaseData>?) {
        updateBottomBar(true)
        stateView.visibility = View.GONE
        showState(cityName)
        showRanks(ranks)
        val rank = helper.rankModel.cityRankList[0].rank
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", helper.rankModel.cityRankList.size - 1)
            .extra("rank", normalizeRank(rank))
            .logEvent(helper.frog, "cityRank")
    }

    /**
     * Logs a cityRank event with zeros and clears the list. The city tab falls back to the generic
     * city label when cityName is blank.
     */
    override fun showOption(
        onErrorBtnClick: (Int) -> Unit,
        currentIndexOfList: Int
    ) {
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", 0)
            .extra("rank", 0)
            .logEvent(helper.frog, "cityRank")

        updateBottomBar(false)
        showRanks(listOf())
        stateView.visibility = View.VISIBLE
        val cityName = helper.rankModel.cityName
        val cityHint = if (cityName.isBlank()) {
            ViewUtils.getString(R.string.city)
        } else {
            cityName
        }
        showState(cityHint)
        // The choose-city state and its callback are used only when the city name is blank and
        // currentIndexOfList is 1. Every other case shows the empty-list state, and its button
        // starts the exercise.
        if (cityName.isBlank() && currentIndexOfList == 1) {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.emptyCityRank))
        } else {
            stateView.refreshStateView(StateData().setState(StateData.StateViewState.emptyExerciseRankList))
        }

        stateView.stateBtn.setOnClickListener {
            if (cityName.isBlank() && currentIndexOfList == 1) {
                helper.frogLogger.logClick(helper.frog, "chooseCity")
                onErrorBtnClick(currentIndexOfList)
            } else {
                startExercise()
            }
        }
    }

    /**
     * The indicator is made INVISIBLE rather than GONE, so it keeps its layout space while the
     * loading state shows.
     */
    override fun showProgress() {
        updateBottomBar(false)
        divider.visibility = View.GONE
        indicatorContainer.visibility = View.INVISIBLE
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(StateData.StateViewState.loading))
    }

    /**
     * Shows the tabs again and hides the state view without changing the list.
     */
    override fun showError() {
        indicatorContainer.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    /**
     * Shows the no-network state. Each call replaces the button's previous click listener with
     * onErrorBtnClick.
     */
    override fun showEmptyAction(onErrorBtnClick: () -> Unit) {
        indicatorContainer.visibility = View.INVISIBLE
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(StateData.StateViewState.noNetwork))
        stateView.stateBtn.setOnClickListener { onErrorBtnClick() }
    }

    /**
     * Same as showEmptyAction, but shows the failed state.
     */
    override fun showLaterAction(onErrorBtnClick: () -> Unit) {
        indicatorContainer.visibility = View.INVISIBLE
        stateView.visibility = View.VISIBLE
        stateView.refreshStateView(StateData().setState(StateData.StateViewState.failed))
        stateView.stateBtn.setOnClickListener { onErrorBtnClick() }
    }


}
