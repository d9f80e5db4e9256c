/*
 * Shows wrong-book questions one per pager page and leaves layout, log page name, view pager and
 * question list to a `QuestionDetailDelegate` chosen from the "from" extra. `initPresenter` runs
 * before `super.onCreate` because `getLayoutId` and `getFrogPage` read the lateinit delegate.
 * `onLoad` runs before `setupViewPager` because the adapter sizes itself from
 * `presenter.questions`. Each page selection is forwarded to the delegate, and `saveResult` is
 * called before a back press closes the screen.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.data.multiquery.ComplexQuestionErrorVO
import com.vallenix.android.leo.delegate.ComplexQuestionDetailDelegate
import com.vallenix.android.leo.delegate.QuestionDetailDelegate
import com.vallenix.android.leo.delegate.WrongBookComplexQuestionDelegate
import com.vallenix.android.leo.fragment.WrongBookComplexQuestionDetailFragment
import com.vallenix.android.leo.fragment.WrongBookLeoQuestionDetailFragment
import com.vallenix.android.leo.utils.DeviceUtils

@Route(path = "/eagle/wrongBook/complexDetail")
class WrongBookComplexQuestionDetailActivity : LeoBaseActivity() {

    /**
     * Last selected page, so a "slide" click is logged only when the position really changes.
     */
    private var currentIndex = 0

    /**
     * Reading it before `initPresenter` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var presenter: QuestionDetailDelegate

    override fun getLayoutId(): Int {
        return presenter.getLayoutId()
    }

    override fun getFrogPage(): String {
        return presenter.getFrogPage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initPresenter()
        super.onCreate(savedInstanceState)
        DeviceUtils.makeStatusBarTransparent(this)
        DeviceUtils.applyStatusBarStyle(this, window.decorView, true)
        presenter.onLoad(savedInstanceState)
        setupViewPager()
    }

    private fun initPresenter() {
        // Only a "from" extra equal to `FREQUENT_ERROR_LIST` picks the frequent-error delegate.
        // Any other value, or none, picks the wrong-book one.
        presenter = if (intent?.getSerializableExtra("from") == PageFrom.FREQUENT_ERROR_LIST) {
            ComplexQuestionDetailDelegate(this)
        } else {
            WrongBookComplexQuestionDelegate(this)
        }

    }

    private fun setupViewPager() {
        val index = intent.getIntExtra("index", 0)
        presenter.getViewPager().apply {
            // Keeps one neighbour on each side of the current page.
            offscreenPageLimit = 1
            adapter = DetailPagerAdapter(supportFragmentManager)
            // An out-of-range index falls back to the first page: with 5 questions, index 7 gives
            // 0 and index 3 gives 3.
            currentItem = if (index >= presenter.questions.size) 0 else index
            currentIndex = currentItem
            // Added after `currentItem` is set, so the initial page is not logged as a slide.
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    if (currentIndex != position) {
                        currentIndex = position
                        logger.logClick(frogPage, "slide")
                    }
                    presenter.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        // The listener misses the initial page, so the delegate is told about it here.
        presenter.onPageSelected(currentIndex)
    }

    override fun onBackPressed() {
        // Runs before `super.onBackPressed`, which closes the activity.
        presenter.saveResult()
        super.onBackPressed()
    }

    inner class DetailPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            val question = presenter.questions[position]
            // Leo questions and other questions use different detail fragments.
            return if (question.isLeoQuestion()) {
                WrongBookLeoQuestionDetailFragment.newInstance(question)
            } else {
                WrongBookComplexQuestionDetailFragment.newInstance(question)
            }
        }

        override fun getCount(): Int {
            return presenter.questions.size
        }

        /**
         * Makes the pager treat every page as gone whenever the adapter's data set is reported
         * changed, so all pages are rebuilt rather than kept at their old positions.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }
}
