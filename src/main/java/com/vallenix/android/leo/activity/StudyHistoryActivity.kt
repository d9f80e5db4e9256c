/*
 * Shows one of two history pages in a view pager that cannot be swiped. The "index" intent extra
 * picks the first page, and an EventBus IntEvent can switch pages later. onCreate checks the index
 * before any setup is done. Every page change goes through selectPage, which logs the page's name
 * together with an origin.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.event.IntEvent
import com.vallenix.android.leo.utils.DeviceUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_study_history.view_pager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/history")
class StudyHistoryActivity : LeoBaseActivity() {

    companion object

    private val pageList = listOf(
        "historyPage" to QueryHistoryFragment::class.java,
        "exerciseHistoryPage" to ExerciseHistoryFragment::class.java,
    )

    private var tabIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isValidIndex()) {
            finish()
            return
        }
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
        setupViewPager()
    }

    /**
     * This also stores the extra in tabIndex, so it must run before setupViewPager. A missing
     * extra counts as 0, while a value such as 2 or -1 finishes the activity.
     */
    private fun isValidIndex(): Boolean {
        tabIndex = intent.getIntExtra("index", 0)
        return tabIndex == 0 || tabIndex == 1
    }

    private fun setupViewPager() {
        view_pager.setPagingEnabled(false)
        view_pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // A new fragment is created by reflection each time the adapter asks, so both
                // classes need a public no-argument constructor.
                return pageList[position].second.newInstance()
            }

            override fun getCount(): Int {
                return pageList.size
            }
        }
        selectPage(tabIndex, intent.getStringExtra("from") ?: "")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_history
    }

    override fun getFrogPage(): String {
        return ""
    }

    private fun selectPage(index: Int, entrance: String) {
        view_pager.setCurrentItem(index, false)
        logger.extra("origin", entrance).logEvent(pageList[index].first, "display")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchEvent(event: IntEvent) {
        val index = event.value
        if (pageList.getOrNull(index) == null) {
            return
        }
        // The logged origin is the other page's name. Switching to 1 logs "historyPage", and
        // switching to 0 logs "exerciseHistoryPage".
        selectPage(index, pageList.getOrNull((index + 1) % 2)?.first ?: "")
    }

}
