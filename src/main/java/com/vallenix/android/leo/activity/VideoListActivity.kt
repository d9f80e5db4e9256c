/*
 * Shows one video-list page per grade in `grades`, with a tab strip of grade names above the
 * pager. `setupIndicatorAndPager` first builds the tab navigator, whose titles jump the pager and
 * log a click. It then builds the pager, whose adapter creates a `VideoListFragment` per grade
 * with the "origin" extra. It ties the two together with `ViewPagerHelper` and finally selects the
 * page for the "grade" intent extra. "display" events come from the page-change listener, plus one
 * direct log for the first page, which that listener does not report.
 */
package com.vallenix.android.leo.activity

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.data.ExerciseGrade
import com.vallenix.android.leo.fragment.VideoListFragment
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.ui.FbViewPager
import com.vallenix.android.solarcommon.ui.container.FbRelativeLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@Route(path = "/eagle/videoList")
class VideoListActivity : LeoBaseActivity() {

    companion object {
        /**
         * Tab i and page i both index this list, so its order fixes the order of tabs and pages
         * alike, and its size is the count for both adapters.
         */
        val grades = listOf(ExerciseGrade.ZERO, ExerciseGrade.ONE, ExerciseGrade.TWO)
    }

    override fun getLayoutId() = R.layout.activity_video_list

    /**
     * Page key passed to every `logger` call in this activity.
     */
    override fun getFrogPage(): String {
        return "animationCoursePage"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupIndicatorAndPager()
    }

    private fun setupIndicatorAndPager() {
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)

        val indicator = findViewById<MagicIndicator>(R.id.indicator)
        indicator.navigator = CommonNavigator(activity).apply {
            // Adjust mode spreads the titles across the navigator width instead of letting them
            // scroll.
            isAdjustMode = true
            adapter = object : CommonNavigatorAdapter() {
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return PagerTitleView(context).apply {
                        // Relies on `text` having been assigned by `init` before this line runs.
                        text.text = grades[index].gradeName
                        setOnClickListener {
                            // Moving the pager also moves the indicator through the
                            // `ViewPagerHelper` binding, and it fires the page-change listener's
                            // "display" log. The click log carries the tab index, not the
                            // `gradeId`.
                            this@VideoListActivity.findViewById<FbViewPager>(R.id.view_pager).currentItem = index
                            this@VideoListActivity.logger.extra("grade", index)
                                    .logClick(this@VideoListActivity.frogPage, "grade")
                        }
                    }
                }

                override fun getCount(): Int {
                    return grades.size
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // Exact mode draws the line at the fixed `lineWidth` below rather than at
                        // the title's width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                        lineHeight = ToastUtils.dpToPx(2).toFloat()
                        lineWidth = ToastUtils.dpToPx(45).toFloat()
                        roundRadius = 5f
                        setColors(ContextCompat.getColor(activity, R.color.bg_home))
                    }
                }
            }

        }
        findViewById<FbViewPager>(R.id.view_pager).apply {
            // With three grades, a limit of 2 keeps every other page alive from any position, so
            // no page's fragment is destroyed while swiping.
            offscreenPageLimit = 2
            // Read once, with an empty string when absent, and handed to every page's fragment.
            val origin = intent.getStringExtra("origin").orEmpty()
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // Pages are keyed by `gradeId`, while logs elsewhere use the position.
                    return VideoListFragment.newInstance(grades[position].gradeId, origin)
                }

                override fun getCount(): Int {
                    return grades.size
                }
            }
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // Fires only when the selected page actually changes.
                    logger.extra("grade", position).logEvent(frogPage, "display")
                }
            })
        }
        // Forwards pager scrolling and selection to the indicator so the underline follows swipes.
        ViewPagerHelper.bind(indicator, findViewById<FbViewPager>(R.id.view_pager))
        // When the intent has no "grade" extra, the first grade's id is used, so index 0 is
        // chosen. If the extra equals `grades[1].gradeId`, `initIndex` is 1.
        val initIndex = grades.indexOfFirst {
            it.gradeId == intent.getIntExtra("grade", grades[0].gradeId)
        }
        findViewById<FbViewPager>(R.id.view_pager).currentItem = initIndex
        // Setting `currentItem` to 0 on a pager already at 0 does not call `onPageSelected`, so
        // the initial display of the first grade is logged here instead.
        if (initIndex == 0) {
            logger.extra("grade", initIndex).logEvent(frogPage, "display")
        }
    }

    /**
     * Title view holding one centered `TextView`. Its enter, leave and selection callbacks are
     * empty, so titles look the same whether selected or not; only the line indicator marks the
     * current tab.
     */
    inner class PagerTitleView : FbRelativeLayout, IPagerTitleView {

        constructor(context: Context) : this(context, null, 0)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

        /**
         * Builds the label with the content text colour at 15dp and centers it in this layout.
         */
        override fun init(context: Context, inflater: LayoutInflater, attrs: AttributeSet?) {
            super.init(context, inflater, attrs)
            text = TextView(context).apply {
                setTextColor(context.resources.getColor(R.color.text_content))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            }
            val p = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            addView(text, p)
        }

        /**
         * Reading it before `init` has assigned it throws `UninitializedPropertyAccessException`.
         */
        lateinit var text: TextView

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }

        override fun onSelected(index: Int, totalCount: Int) {
        }

        override fun onDeselected(index: Int, totalCount: Int) {
        }
    }
}
