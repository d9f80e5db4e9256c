/*
 * Describes the home screen's bottom tabs, each tying together a page name, a fragment class, a
 * tab view id, a lottie view id and a frog string. Callers find a tab by name and create its
 * fragment with createNewPage. They toggle the tab's CheckableRelativeLayout inside the root view
 * with setChecked and setUnchecked.
 */
package com.vallenix.android.leo.constant

import android.view.View
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.fragment.MainFragment
import com.vallenix.android.leo.fragment.UserCenterFragment
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.quiz.home.QuizHomeFragment
import com.vallenix.android.leo.ui.CheckableRelativeLayout
import com.vallenix.android.leo.ui.MyLottieView
import com.odaclass.mathcheck.R

enum class HomeTabPage(
    val pageName: String,
    val pageIndex: Int,
    private val clazz: Class<out LeoBaseFragment>,
    val viewId: Int,
    val lottieViewId: Int,
    val frog: String
) {
    Exercise("exercise", 0, QuizHomeFragment::class.java, R.id.home_exercise_tab, R.id.home_exercise_tab_lottie_view, "exerciseButton"),
    Check("check", 1, MainFragment::class.java, R.id.home_main_tab, R.id.home_main_tab_lottie_view, "checkButton"),
    Me("me", 4, UserCenterFragment::class.java, R.id.home_my_tab, R.id.home_my_tab_lottie_view, "meButton");

    private fun getTabLottieView(view: View): MyLottieView {
        return view.findViewById(this.lottieViewId)
    }

    fun getTabView(rootView: View): CheckableRelativeLayout {
        return rootView.findViewById(this.viewId)
    }

    /**
     * Uses reflection, so each clazz needs a public no-argument constructor; every call returns a
     * new fragment instance.
     */
    fun createNewPage() = this.clazz.newInstance()

    var count = 0

    /**
     * Checks only this tab, so callers must uncheck the other tabs themselves; Check and Me also
     * build a FrogLogBuilder entry with a URL, while Exercise does not.
     */
    fun setChecked(rootView: View) {
        this.getTabView(rootView).isChecked = true
        when (this) {
            Check -> {
                 //底部tab监控
                FrogLogBuilder.newInstance()
                    .logUrl("/click/Homepage/CheckClick")
            }
            Me -> {
                //底部tab监控
                FrogLogBuilder.newInstance()
                    .logUrl("/click/Homepage/MeClick")
            }
            else -> Unit
        }
    }

    fun setUnchecked(rootView: View) {
        this.getTabView(rootView).isChecked = false
    }

    companion object {
        /**
         * Returns the declaration position, not pageIndex: indexOf(Me) is 2 while Me.pageIndex is
         * 4.
         */
        fun indexOf(tabPage: HomeTabPage): Int {
            return values().indexOf(tabPage)
        }
        /**
         * Linear, case-sensitive scan that returns null when no tab has that name.
         */
        fun findByPageName(pageName: String): HomeTabPage? {
            for (page in values()) {
                if (page.pageName == pageName) {
                    return page
                }
            }
            return null
        }
    }
}
