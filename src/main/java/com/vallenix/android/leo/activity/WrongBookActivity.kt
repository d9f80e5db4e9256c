/*
 * Hosts a pager of two wrong-book pages, "quiz" and "check", and shows the one named by the
 * "pageName" intent extra or later by a `PageNameEvent`. `onCreate` checks the name first and
 * finishes on an unknown one. It then styles the status bar, builds the pager, logs the display
 * and clears the wrong-book markers. On destroy it empties the `ComplexQuestionErrorProvider` URL
 * cache.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.dot.DotGraph
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.event.PageNameEvent
import com.vallenix.android.leo.fragment.WrongBookQueryListFragment
import com.vallenix.android.leo.fragment.WrongBookQuizListFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.provider.ComplexQuestionErrorProvider
import com.vallenix.android.solarcommon.ui.FbViewPager as LeoViewPager
import com.vallenix.android.leo.utils.DeviceUtils
import com.odaclass.mathcheck.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/wrongBook")
class WrongBookActivity : LeoBaseActivity() {

    companion object

    /**
     * List order is pager position: "quiz" is 0 and "check" is 1. The names are matched against
     * the intent extra and against event names.
     */
    private val pages = listOf(PageInfo("quiz", WrongBookQuizListFragment::class.java),
            PageInfo("check", WrongBookQueryListFragment::class.java))
    /**
     * Overwritten by `hasMatchingPage` before `setupPager` reads it.
     */
    private var pageName = "quiz"

    override fun getFrogPage(): String {
        return "errorBookPage"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wrong_book
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing before `setupPager` means an unmatched name never reaches `selectPage`.
        if (!hasMatchingPage()) {
            finish()
            return
        }
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
        setupPager()
        FrogLogBuilder.newInstance().logUrl("/event/ErrorListDisplay")
        markDotRead()
    }

    private fun hasMatchingPage(): Boolean {
        pageName = intent.getStringExtra("pageName") ?: "quiz"
        // A "check" extra matches `pages[1]` and returns true. Any name not in `pages` returns
        // false, and the activity closes.
        return pages.isNotEmpty() && pages.any {
            it.name == pageName
        }
    }

    private fun setupPager() {
        // With paging turned off here, the shown code changes pages only through `selectPage`.
        findViewById<LeoViewPager>(R.id.view_pager).setPagingEnabled(false)
        findViewById<LeoViewPager>(R.id.view_pager).apply {
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // `newInstance` needs a no-argument constructor on each fragment class. Both
                    // pages get the same "from" extra, which may be null, and the same "index"
                    // extra, which defaults to 0.
                    return pages[position].clazz.newInstance().apply {
                        arguments = Bundle().apply {
                            putString("from", intent.getStringExtra("from"))
                            putInt("index", intent.getIntExtra("index", 0))
                        }
                    }
                }

                override fun getCount(): Int {
                    return pages.size
                }
            }
        }
        selectPage(pageName)
    }

    private fun markDotRead() {
        // Clears the wrong-book flag and records the current frequent-error server date as seen.
        // It then refreshes the dot when one is registered under that key; `?.` skips the refresh
        // when none is found.
        PrefStore.getInstance().setMyTabWrongBookShow(false)
        PrefStore.getInstance().setFrequentErrorClickedServerDate(
                PrefStore.getInstance().frequentErrorServerDate)
        DotGraph.findByKey("leo-me_page_wrong_book_dot")?.refresh()
    }

    private fun selectPage(name: String) {
        val index = pages.indexOfFirst {
            it.name == name
        }
        // `false` switches pages without scroll animation.
        findViewById<LeoViewPager>(R.id.view_pager).setCurrentItem(index, false)
    }

    /**
     * Handled on the main thread because it changes the pager's current item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchEvent(event: PageNameEvent) {
        selectPage(event.pageName)
    }


    override fun onDestroy() {
        super.onDestroy()
        ComplexQuestionErrorProvider.UrlMapCache.clear()
    }

    /**
     * Pairs a page name with the fragment class that `getItem` instantiates for it.
     */
    inner class PageInfo(val name: String, val clazz: Class<out Fragment>)
}
