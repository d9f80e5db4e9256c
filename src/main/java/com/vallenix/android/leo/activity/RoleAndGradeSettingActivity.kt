/*
 * Runs a two-step pager that cannot be swiped: the user picks a role on page 0 and a grade on page
 * 1, then saves. Child fragments report choices over EventBus, with SelectionEvent for the role
 * and ScrollPositionEvent for the grade. Each event updates the stored value and refreshes the
 * title and save bar, and picking a role in 0..2 moves on to the grade page. Saving sends the
 * grade to the account service, stores the user in prefStore, returns RESULT_OK, posts
 * UserInfoUpdatedEvent and closes after 300 ms.
 */
package com.vallenix.android.leo.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.extension.runOnUIThreadDelayed
import com.vallenix.android.leo.data.ExerciseGrade
import com.vallenix.android.leo.data.UserVO
import com.vallenix.android.leo.event.ScrollPositionEvent
import com.vallenix.android.leo.event.SelectionEvent
import com.vallenix.android.leo.event.UserInfoUpdatedEvent
import com.vallenix.android.leo.fragment.GradeSettingFragment
import com.vallenix.android.leo.fragment.RoleSettingFragment
import com.vallenix.android.leo.fragment.dialog.UploadProgressDialog
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.network.api.OdaAccountService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_role_and_grade_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/eagle/roleAndGrade")
class RoleAndGradeSettingActivity : LeoBaseActivity() {

    /**
     * Read from the "leftViewVisible" extra; when false, page 0 shows no visible left control and
     * back cannot close the activity.
     */
    private var leftViewVisible: Boolean = false

    private var grade: Int = 0

    /**
     * Stays -1 only until onCreate reads the user's role from UserManager.
     */
    private var role: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_role_and_grade_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leftViewVisible = intent.getBooleanExtra("leftViewVisible", false)
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)
        // Role and grade must be read before setupViewPager, because the adapter copies them into
        // the fragment arguments.
        role = UserManager.getInstance().role
        grade = UserManager.getInstance().user.grade
        setupViewPager()
        updateTitleBar(leftViewVisible)
        updateSaveButton(false)
    }

    /**
     * Runs on every refresh. The bottom bar shows only on page 1, and the click listener is
     * replaced each time, reading role and grade when the button is clicked.
     */
    private fun updateSaveButton(enable: Boolean) {
        val isLastPage = view_pager.currentItem == 1
        bottom_bar.visibility = if (isLastPage) View.VISIBLE else View.GONE
        btn_save.isEnabled = enable
        btn_save.setOnClickListener {
            // Only the grade is sent to updateGrade; the role goes only into the local UserVO that
            // is saved to prefStore on success.
            val userVO = UserVO.buildUpdateGrade(grade)
            userVO.role = role
            val dialog = mContextDelegate.showDialog(UploadProgressDialog::class.java)
            dialog?.showLoading()
            val call = RetrofitManager.getInstance()
                .createGeneralService(OdaAccountService::class.java).updateGrade(grade)
            call.enqueue(object : RequestCallback<Void>(activity, call) {
                override fun onSuccess(result: Void?) {
                    super.onSuccess(result)
                    dialog?.showSuccess(ViewUtils.getString(R.string.save_grade_success))
                    prefStore.currentUser = userVO
                    prefStore.setUserGrade(userVO.grade)
                    setResult(Activity.RESULT_OK)

                    EventBus.getDefault().post(UserInfoUpdatedEvent())
                    // The 300 ms delay keeps the success state visible briefly before the activity
                    // closes.
                    Runnable {
                        finish()
                    }.runOnUIThreadDelayed(this@RoleAndGradeSettingActivity, 300)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // On error only the progress dialog is removed, so the page stays open and the
                    // user can save again.
                    dialog?.dismissAllowingStateLoss()
                }

                override fun convertData(result: Void?): Void? {
                    return result
                }
            })
        }
    }

    private fun setupViewPager() {
        // With swiping disabled, the page changes only from onRoleStateChanged and onBackPressed;
        // each change fires onPageSelected, which refreshes the title and save bar.
        view_pager.setPagingEnabled(false)
        view_pager.adapter = SettingPagerAdapter(supportFragmentManager)
        view_pager.currentItem = 0
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                refreshPage()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    private fun refreshPage() {
        updateTitleBar(leftViewVisible)
        // Save is enabled only when ExerciseGrade.isValidGrade accepts the current grade, which
        // may still be the grade loaded from the user.
        updateSaveButton(ExerciseGrade.isValidGrade(grade))
    }

    private fun updateTitleBar(leftViewVisible: Boolean) {
        // The counter is currentItem + 1 out of 2, so page index 1 shows 2/2.
        title_bar.setTitle("填写信息（${view_pager.currentItem + 1}/2）")
        if (view_pager.currentItem == 0) {
            // INVISIBLE rather than GONE keeps the left view's space on page 0 while it is hidden.
            title_bar.leftView().visibility = if (leftViewVisible) View.VISIBLE else View.INVISIBLE
        } else {
            title_bar.leftView().visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGradeStateChanged(event: ScrollPositionEvent) {
        // The event index is used directly as the grade id, and the handler runs on the main
        // thread.
        grade = event.index
        logger.logClick(getFrogPage(), gradeLogName(grade))
        refreshPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoleStateChanged(event: SelectionEvent) {
        role = event.index
        logger.logClick(getFrogPage(), roleLogName(role))
        refreshPage()
        // Once a role is picked, move on to the grade page
        if (role in 0..2) {
            // Setting currentItem fires onPageSelected, so refreshPage runs a second time on the
            // new page. For example, role 1 logs "parentButton" and then shows page 2/2, while a
            // role outside 0..2 stays on page 0.
            view_pager.currentItem = 1
        }
    }

    private fun roleLogName(role: Int): String {
        return when (role) {
            0 -> "studentButton"
            1 -> "parentButton"
            2 -> "teacherButton"
            else -> ""
        }
    }

    /**
     * The ZERO grade id logs "preSchool", and an id n from ONE through SIX logs "grade" followed
     * by n; any other id logs an empty name.
     */
    private fun gradeLogName(grade: Int): String {
        return when (grade) {
            ExerciseGrade.ZERO.gradeId -> "preSchool"
            in ExerciseGrade.ONE.gradeId..ExerciseGrade.SIX.gradeId -> "grade$grade"
            else -> ""
        }
    }

    override fun onBackPressed() {
        // The close click is logged on every back press; on page 0 without leftViewVisible, back
        // does nothing else.
        logger.logClick(getFrogPage(), "closeButton")
        if (view_pager.currentItem == 1) {
            view_pager.currentItem = 0
            return
        }
        if (leftViewVisible) {
            super.onBackPressed()
        }
    }

    override fun getFrogPage(): String {
        return "gradePage"
    }

    /**
     * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so the
     * arguments hold role and grade as they were at creation time, not later choices. Position 0
     * is the role page and every other position is the grade page.
     */
    inner class SettingPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getCount(): Int {
            return 2
        }

        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                return RoleSettingFragment().apply {
                    arguments = Bundle().apply {
                        putInt("role", role)
                    }
                }
            }
            return GradeSettingFragment().apply {
                arguments = Bundle().apply {
                    putInt("grade", grade)
                    putInt("role", role)
                }
            }
        }
    }
}
