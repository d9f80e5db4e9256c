/*
 * Shows a three-image onboarding guide in a ViewPager with dot indicators, a skip button and a
 * next button. updatePage keeps currentPage, the dots and the button states in step. The next
 * button calls it and moves the pager; the pager's onPageSelected calls it without moving the
 * pager. The user reaches HomeActivity by skipping, by pressing next on the last page, or by
 * dragging past the last page. A flag makes sure home is started only once.
 */
package com.vallenix.android.leo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_onboarding.*

class OnboardingActivity : LeoBaseActivity() {

    // Stops skip, next and the overscroll drag from each starting HomeActivity a second time.
    private var navigatedToHome = false

    private var currentPage = 0
    private lateinit var dotViews: Array<ImageView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DeviceUtils.makeStatusBarTransparent(getActivity())
        DeviceUtils.applyStatusBarStyle(getActivity(), window.decorView, true)
        // 为 skipBtn 增加 margin top 状态栏的高度
        val skipBtnParams = skipBtn.layoutParams as ViewGroup.MarginLayoutParams
        // The status bar is transparent and content runs under it, so the skip button is pushed
        // down by the bar's height.
        skipBtnParams.topMargin += ScreenUtils.getStatusBarHeight(this)
        skipBtn.layoutParams = skipBtnParams

        // Dot order must match the order of guideImages, because both are indexed by page.
        dotViews = arrayOf(stepBtn1, stepBtn2, stepBtn3)
        for (i in dotViews.indices) {
            dotViews[i].isSelected = (i == currentPage)
        }

        skipBtn.setOnClickListener { navigateHome() }
        nextBtn.setOnClickListener {
            // For example, on page 2 with three images, nextPage is 3, which equals the size, so
            // the next press goes home.
            val nextPage = currentPage + 1
            if (nextPage == guideImages.size) {
                navigateHome()
            } else {
                updatePage(nextPage, false)
            }
        }

        setupContentSwitcher()
    }

    private fun updatePage(position: Int, updateSwitcherPosition: Boolean) {
        // Ignores out-of-range and unchanged positions. The unchanged check also ends the round
        // trip: the next button sets currentItem, onPageSelected calls back here with the same
        // position, and the call returns early.
        if (position < 0 || position > guideImages.size - 1 || currentPage == position) {
            return
        }
        dotViews[position].isSelected = true
        dotViews[currentPage].isSelected = false

        currentPage = position

        // True means the call came from the pager, which is already on this page.
        if (!updateSwitcherPosition) {
            contentSwitcher.currentItem = currentPage
        }

        // The last page swaps the next text for "start" and hides skip. Earlier pages restore
        // both.
        if (currentPage == guideImages.size - 1) {
            nextBtn.text = ResourceUtils.getString(R.string.welcome_guide_start)
            skipBtn.visibility = View.GONE
        } else {
            nextBtn.text = ResourceUtils.getString(R.string.welcome_guide_next)
            skipBtn.visibility = View.VISIBLE
        }
    }

    private fun navigateHome() {
        if (navigatedToHome) return
        navigatedToHome = true
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun getFrogPage(): String = "onBoardingPage"

    override fun getLayoutId(): Int = R.layout.activity_onboarding

    private fun setupContentSwitcher() {
        contentSwitcher.adapter = GuideAdapter()
        // Read once, and equals guideImages.size, which is 3.
        val pagerCount = (contentSwitcher.adapter as GuideAdapter).count

        contentSwitcher.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var isLastPage = false
            private var isDragging = false

            override fun onPageScrollStateChanged(state: Int) {
                isDragging = state == ViewPager.SCROLL_STATE_DRAGGING
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // A drag on the last page that reports a zero pixel offset means the pager cannot
                // scroll further, so the drag counts as leaving the guide.
                if (isLastPage && isDragging && positionOffsetPixels == 0) {
                    navigateHome()
                }
            }

            override fun onPageSelected(position: Int) {
                // Set only when a page is selected. It stays false until the user selects the last
                // page.
                isLastPage = position == pagerCount - 1
                updatePage(position, true)
            }
        })
    }

    private class GuideAdapter : PagerAdapter() {
        override fun getCount(): Int = guideImages.size

        /**
         * Each page's key object is its ImageView, so view identity is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imageView.setImageResource(guideImages[position])
            container.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    companion object {
        /**
         * Array order sets page order, and its size drives the adapter count and every last-page
         * check.
         */
        private val guideImages = arrayOf(R.mipmap.onbording_guide_step_1, R.mipmap.onbording_guide_step_2, R.mipmap.onbording_guide_step_3)
    }
}
