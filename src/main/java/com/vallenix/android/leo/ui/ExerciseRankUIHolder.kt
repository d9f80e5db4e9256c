/*
 * Drives a two-tab ranking panel (school at index 0, city at index 1) inside the given root view.
 * It implements RankView, so its caller can switch the panel between loading, error, prompt and
 * list states. The init block binds the views and then builds the tab navigator, an empty
 * paging-disabled pager and one RecyclerView. Both tabs share that list: showRanks refills
 * dataList, while the pager's current item only records which tab is active. Page changes reach
 * the ConfirmListener given to setListener, onConfirm for tab 0 and onCancel otherwise, and
 * several state methods log display events through helper.frogLogger.
 */
package com.vallenix.android.leo.ui

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife

import com.vallenix.android.leo.fragment.dialog.ExerciseRankRuleDialog
import com.vallenix.android.leo.fragment.dialog.RankShareDialog
import com.vallenix.android.leo.utils.LocationHelper
import com.vallenix.android.solar.common.multitype.MultiTypeAdapter
import com.vallenix.android.solarcommon.data.BaseData
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

import kotlin.jvm.JvmOverloads

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ExerciseRankUIHolder(val helper: ExerciseRankHelper, root: ViewGroup) : RankView {
    @BindView(R.id.rank_list_root)
    lateinit var rankRoot: RelativeLayout

    @BindView(R.id.tv_rank_share)
    lateinit var rankShare: View

    @BindView(R.id.tv_rank_rule_desc)
    lateinit var tvRankRuleDesc: View

    @BindView(R.id.indicator)
    lateinit var indicator: MagicIndicator

    @BindView(R.id.indicator_container)
    lateinit var indicatorContainer: ViewGroup

    @BindView(R.id.view_pager)
    lateinit var viewPager: FbViewPager

    @BindView(R.id.recycler_view)
    lateinit var recycleView: RecyclerView

    @BindView(R.id.error_text)
    lateinit var errorText: TextView

    @BindView(R.id.error_btn)
    lateinit var errorBtn: TextView

    @BindView(R.id.error_container)
    lateinit var errorContainer: ViewGroup

    @BindView(R.id.progress_bar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.tv_rank_rule)
    lateinit var tvRankRule: View

    /**
     * Nullable because it is created in initRecycler, which runs from bindClicks during init,
     * after all the lateinit views are bound.
     */
    private var adapter: MultiTypeAdapter? = null

    /**
     * Mutable so showState can overwrite index 1 with a city name. Its size of two sets the tab
     * count for both the navigator and the pager.
     */
    private val titles = arrayListOf(
        ViewUtils.getString(R.string.school),
        ViewUtils.getString(R.string.city)
    )

    /**
     * Backing items for the one list shown under both tabs; showRanks clears and refills it in
     * place.
     */
    private val dataList = mutableListOf<BaseData>()

    /**
     * True when location permission is missing at construction. It is cleared by the first tap on
     * the city tab, so the special handling in the title click listener runs at most once.
     */
    private var cityPending: Boolean = !LocationHelper.hasLocationPermission()

    /**
     * May stay null; every call through it is a safe call, so page changes then notify nobody.
     */
    private var pageCallback: ConfirmListener? = null

    init {
        // Binding must come first: bindClicks and the helpers it calls touch the lateinit views,
        // which would throw if read before this call.
        ButterKnife.bind(this, root)
        bindClicks()
    }

    private fun bindClicks() {
        initIndicator()
        initRecycler()
        tvRankRule.setOnClickListener {
            helper.frogLogger.logClick(helper.frog, "rankRule")
            helper.activity?.contextDelegate?.showDialog(ExerciseRankRuleDialog::class.java)
        }
        // Share uses the active tab: tab 0 builds the school config and logs the school list, and
        // any other tab uses the city config and list.
        rankShare.setOnClickListener {
            var shareConfig: RankShareDialog.RankShareConfig
            if (!isOnFirstPage()) {
                shareConfig = helper.rankModel.buildCityShareConfig()
            } else {
                shareConfig = helper.rankModel.buildSchoolShareConfig()
            }

            val rankList = if (isOnFirstPage()) {
                helper.rankModel.schoolRankList
            } else {
                helper.rankModel.cityRankList
            }

            // num is size minus one. For example, an 11-entry list logs num 10, plus the rank of
            // entry 0. getOrNull makes an empty list log a null rank and num -1.
            helper.frogLogger
                .extra("encourageid", helper.rankModel.parameter.encourageId)
                .extra("num", rankList.size - 1)
                .extra("rank", rankList.getOrNull(0)?.rank)
                .logClick(helper.frog, "shareRankButton")

            RankShareDialog.show(
                helper.activity.contextDelegate,
                shareConfig
            )
        }
    }

    private fun initRecycler() {
        recycleView.layoutManager = LinearLayoutManager(helper.activity)
        // Load-more and item-click hooks are left empty, so the list only displays rows.
        adapter = object : MultiTypeAdapter() {
            override fun onLoadMore() {}

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {}

            override fun onCheckedChanged() {}
        }
        // Turns off nested scrolling so the list does not pass scroll events to a scrolling
        // parent.
        recycleView.isNestedScrollingEnabled = false
        recycleView.adapter = adapter
        adapter?.setItems(dataList)
    }

    /**
     * Tab 0 is the school tab; callers treat any other index as the city tab.
     */
    private fun isOnFirstPage() = (viewPager.getCurrentItem() == 0)

    /**
     * The pager holds blank placeholder views and exists only so the MagicIndicator has a page
     * position to track. The real content is always the shared RecyclerView.
     */
    private fun initIndicator() {
        val navigator = CommonNavigator(helper.activity)
        // Adjust mode spreads the two titles across the full indicator width instead of letting
        // them scroll.
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = PagerTitleView(context)
                simplePagerTitleView.text.text = titles[index]

                // Paging is disabled, so this listener, together with the programmatic
                // setCurrentItem calls, is the only way tabs change.
                simplePagerTitleView.setOnClickListener {
                    val pageName = if (index == 0) {
                        "school"
                    } else {
                        "city"
                    }
                    helper.frogLogger.logClick(helper.frog, pageName)
                    // first time jumping to the city page
                    if (index == 1 && cityPending) {
                        cityPending = false
                        // When no city name is known yet, the tap does not switch tabs. It calls
                        // resetLocation, and the later state callbacks decide what to show. Later
                        // taps skip this branch because cityPending is now false.
                        if (helper.rankModel.cityName.isBlank()) {
                            helper.rankModel.resetLocation()
                        } else {
                            viewPager.currentItem = index
                        }
                    } else {
                        viewPager.currentItem = index
                    }
                }

                return simplePagerTitleView
            }

            // Draws a fixed 35dp by 3dp underline under the selected title; roundRadius is in
            // pixels, not dp.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = ToastUtils.dpToPx(3).toFloat()
                indicator.lineWidth = ToastUtils.dpToPx(35).toFloat()
                indicator.roundRadius = 3f
                indicator.setColors(ContextCompat.getColor(helper.activity, R.color.bg_home))
                return indicator
            }
        }
        indicator.setNavigator(navigator)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Turns every page selection, including programmatic ones from hideContent and
            // showEmpty, into a callback: onConfirm for 0 and onCancel for 1.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    pageCallback?.onConfirm()
                } else {
                    pageCallback?.onCancel()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 禁止viewpager滚动
        viewPager.setPagingEnabled(false)
        // Each page is a bare View added to and removed from the container, and isViewFromObject
        // matches by identity because instantiateItem returns the view itself.
        viewPager.adapter = object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = View(helper.activity)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View?)
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }

            override fun getCount(): Int {
                return titles.size
            }
        }

        // Links the indicator to the pager, so the highlight and title selection follow pager
        // changes.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * Share and rule-description views are shown only while a real ranking is listed; the error,
     * prompt and loading states hide them.
     */
    private fun setRankViewsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        rankShare.visibility = visibility
        tvRankRuleDesc.visibility = visibility
    }

    /**
     * Returns without touching the list whenever helper.isActive() is true. A null or empty list
     * leaves dataList empty, and the adapter is refreshed in both cases.
     */
    override fun showRanks(list: List<BaseData>?) {
        if (helper.isActive()) {
            return
        }
        dataList.clear()
        if (!list.isNullOrEmpty()) {
            dataList.addAll(list)
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Whichever branch runs, the panel ends on tab 1 with onCancel fired. When already on tab 1 it
     * calls onCancel directly. When on tab 0 the jump to 1 fires onPageSelected, which calls
     * onCancel.
     */
    override fun hideContent() {
        indicatorContainer.visibility = View.VISIBLE
        if (!isOnFirstPage()) {
            pageCallback?.onCancel()
        } else {
            viewPager.setCurrentItem(1, false)
        }
    }

    /**
     * Mirrors hideContent: the panel ends on tab 0, and onConfirm is fired either directly or
     * through onPageSelected after the jump.
     */
    override fun showEmpty() {
        indicatorContainer.visibility = View.VISIBLE
        if (!isOnFirstPage()) {
            viewPager.setCurrentItem(0, false)
        } else {
            pageCallback?.onConfirm()
        }
    }

    override fun showState(name: String) {
        titles[1] = name
        // Rebuilds the title views so the new text at index 1 is shown.
        indicator.navigator.notifyDataSetChanged()
    }

    /**
     * Reads schoolRankList[0] directly, so the school list must hold at least one entry when this
     * runs.
     */
    override fun showMyRanks(list: List<BaseData>?) {
        setRankViewsVisible(true)
        errorContainer.visibility = View.GONE
        showRanks(list)
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("status", 1)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", helper.rankModel.schoolRankList.size - 1)
            .extra("rank", helper.rankModel.schoolRankList[0].rank)
            .logEvent(helper.frog, "schoolDisplay")
    }

    override fun showStateWithRanks(cityName: String, list: List<BaseData>?) {
        setRankViewsVisible(true)
        errorContainer.visibility = View.GONE
        // Sets the city tab title before filling the list. The log reads cityRankList[0], so that
        // list must be non-empty.
        showState(cityName)
        showRanks(list)
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("status", 1)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", helper.rankModel.cityRankList.size - 1)
            .extra("rank", helper.rankModel.cityRankList[0].rank)
            .logEvent(helper.frog, "cityDisplay")
    }

    /**
     * Logged as a school display with status 0 and zeroed num and rank, matching the fields that
     * showMyRanks logs with status 1.
     */
    override fun showRetryAction(onErrorBtnClick: () -> Unit) {
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("status", 0)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", 0)
            .extra("rank", 0)
            .logEvent(helper.frog, "schoolDisplay")

        setRankViewsVisible(false)
        showRanks(emptyList())
        errorContainer.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        // INVISIBLE keeps the text's space in the error layout so the button does not shift,
        // though no message is shown.
        errorText.visibility = View.INVISIBLE
        errorBtn.visibility = View.VISIBLE
        errorBtn.text =
            ViewUtils.getString(R.string.complex_info_and_start_competition)
        errorBtn.setOnClickListener {
            helper.frogLogger.logClick(helper.frog, "chooseSchool")
            onErrorBtnClick.invoke()
        }
    }

    /**
     * City-side counterpart of showRetryAction. It resets the city tab title to the generic label,
     * and type chooses the prompt.
     */
    override fun showOption(
        onErrorBtnClick: (Int) -> Unit,
        type: Int
    ) {
        helper.frogLogger
            .extra("encourageid", helper.rankModel.parameter.encourageId)
            .extra("status", 0)
            .extra("keypointid", helper.rankModel.parameter.keypointId)
            .extra("cityid", helper.rankModel.cityId)
            .extra("schoolid", helper.rankModel.schoolId)
            .extra("num", 0)
            .extra("rank", 0)
            .logEvent(helper.frog, "cityDisplay")

        setRankViewsVisible(false)
        showState(ViewUtils.getString(R.string.city))
        showRanks(emptyList())
        errorContainer.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        errorText.visibility = View.INVISIBLE
        errorBtn.visibility = View.VISIBLE

        // Type 1 asks for location permission and logs a chooseCity click. Every other type shows
        // a location-failed retry button that logs nothing on click.
        if (type == 1) {
            errorText.visibility = View.VISIBLE
            errorText.text =
                ViewUtils.getString(R.string.please_provider_gps_permission)
            errorBtn.text = ViewUtils.getString(R.string.open_gps_permission_and_start)
            errorBtn.setOnClickListener {
                helper.frogLogger.logClick(helper.frog, "chooseCity")
                onErrorBtnClick.invoke(type)
            }
        } else {
            errorBtn.text =
                ViewUtils.getString(R.string.location_failed_click_to_retry)
            errorBtn.setOnClickListener { onErrorBtnClick.invoke(type) }
        }
    }

    /**
     * The error container doubles as the loading area, with only the progress bar visible. The
     * indicator is INVISIBLE rather than GONE, so the layout keeps its height.
     */
    override fun showProgress() {
        indicatorContainer.visibility = View.INVISIBLE
        errorContainer.visibility = View.VISIBLE
        errorText.visibility = View.GONE
        errorBtn.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        setRankViewsVisible(false)
    }

    /**
     * Hides the error container and brings the tabs back; it does not show a message of its own.
     */
    override fun showError() {
        errorContainer.visibility = View.GONE
        indicatorContainer.visibility = View.VISIBLE
    }

    /**
     * Same layout as showLaterAction; only the message differs (network unavailable versus system
     * error).
     */
    override fun showEmptyAction(onErrorBtnClick: () -> Unit) {
        indicatorContainer.visibility = View.INVISIBLE
        errorContainer.visibility = View.VISIBLE
        errorText.visibility = View.VISIBLE
        errorText.text =
            ViewUtils.getString(R.string.network_is_not_available)
        errorBtn.visibility = View.VISIBLE
        errorBtn.text = ViewUtils.getString(R.string.click_to_retry)
        progressBar.visibility = View.GONE
        errorBtn.setOnClickListener { onErrorBtnClick.invoke() }
    }

    override fun showLaterAction(onErrorBtnClick: () -> Unit) {
        indicatorContainer.visibility = View.INVISIBLE
        errorContainer.visibility = View.VISIBLE
        errorText.visibility = View.VISIBLE
        errorText.text =
            ViewUtils.getString(R.string.system_has_error_hint)
        errorBtn.visibility = View.VISIBLE
        errorBtn.text = ViewUtils.getString(R.string.click_to_retry)
        progressBar.visibility = View.GONE
        errorBtn.setOnClickListener { onErrorBtnClick.invoke() }
    }

    /**
     * Replaces any earlier listener, and null turns off the page callbacks.
     */
    override fun setListener(callback: ConfirmListener?) {
        pageCallback = callback
    }

    /**
     * Tab title that shows selection only through opacity: full alpha when selected and half when
     * deselected.
     */
    class PagerTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) :
        FbRelativeLayout(context, attrs, defStyleAttr), IPagerTitleView {
        /**
         * getTitleView sets this text right after constructing the view, so init must have
         * assigned it by the time the constructor returns.
         */
        lateinit var text: TextView

        /**
         * Builds one single-line, end-ellipsized label at 15dp with 12dp side padding, so long
         * city names are truncated instead of wrapping.
         */
        override fun init(
            context: Context,
            inflater: LayoutInflater,
            attrs: AttributeSet?
        ) {
            super.init(context, inflater, attrs)
            text = TextView(context)
            text.setTextColor(context.resources.getColor(R.color.text_content))
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)

            text.setSingleLine()
            val padding: Int = ToastUtils.dpToPx(12)
            text.setPadding(padding, 0, padding, 0)
            text.ellipsize = TextUtils.TruncateAt.END
            // The text wraps its content in both directions and is centred in the tab.
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            addView(text, layoutParams)
        }

        override fun onSelected(index: Int, totalCount: Int) {
            text.alpha = 1f
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            text.alpha = 0.5f
        }

        /**
         * onEnter and onLeave are empty, so titles jump between the two alpha levels without a
         * fade during scrolling.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }
    }
}
