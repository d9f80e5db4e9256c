/*
 * Hosts a two-step phone login inside a pager that cannot be swiped: page 0 takes the phone number
 * and page 1 takes the verification code. The activity closes at once unless a login callback can
 * be found for the uri passed in the intent. A PhoneEvent, delivered on the main thread, stores
 * the phone number, moves the pager to page 1 and starts SMS listening. The page-change listener
 * then hands the stored number to the code fragment. Back presses go to the callback first.
 */
package com.vallenix.android.leo.activity

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.datasource.CallbackDataSource
import com.vallenix.android.leo.event.PhoneEvent
import com.vallenix.android.leo.fragment.FastLoginCodeFragment
import com.vallenix.android.leo.fragment.FastLoginPhoneFragment
import com.vallenix.android.leo.login.LoginCallback as ILoginViewCallback
import com.vallenix.android.solarcommon.ui.FbViewPager as LeoViewPager
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.util.ApeLog
import com.odaclass.mathcheck.R
import com.elmedor.common.sms.SmsManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FastLoginActivity : LeoBaseActivity() {
    /**
     * Stays null until a PhoneEvent arrives. The page listener sends an empty string in that case.
     */
    private var phoneNumber: String? = null // 验证码要发送到的手机号
    /**
     * A missing or blank extra becomes "other". The value is logged on resume and passed to the
     * phone fragment.
     */
    private val origin: String by lazy {
        val str = intent.getStringExtra("origin")
        if (str.isNullOrBlank()) {
            "other"
        } else {
            str
        }
    }

    private val uri: Uri? by lazy {
        intent.getParcelableExtra<Uri>("login_callback_uri")
    }

    /**
     * Looked up by uri in CallbackDataSource. The safe cast turns any stored object of another
     * type into null, which makes onCreate finish the activity.
     */
    private val loginViewCallback: ILoginViewCallback? by lazy {
        CallbackDataSource.get(uri) as? ILoginViewCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning after finish skips the window styling and the pager setup, so no login
        // fragments are created.
        if (!hasLoginViewCallback) {
            finish()
            return
        }

        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(getActivity(), window.decorView, true)
        // Keeps the soft keyboard open so the user can type the number at once.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setupViewPager()
    }

    private val hasLoginViewCallback: Boolean
        get() = loginViewCallback != null


    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onResume() {
        super.onResume()
        // Logs an enter event on every resume, not only the first, always with type 0.
        logger.extra("origin", origin)
            .extra("type", 0)
            .logEvent(frogPage, "enter")
    }

    override fun getFrogPage(): String = "loginPage"


    private fun setupViewPager() {
        findViewById<LeoViewPager>(R.id.view_pager).setPagingEnabled(false) // 禁用滑动切换

        findViewById<LeoViewPager>(R.id.view_pager).adapter = LoginPagerAdapter(supportFragmentManager)
        findViewById<LeoViewPager>(R.id.view_pager).currentItem = 0 // 初始页面为输入手机号页面
        findViewById<LeoViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Page 1 is the code page. currentFragment is whatever setPrimaryItem last
                // reported. If that is not a FastLoginCodeFragment, the number is not passed on.
                if (position == 1) { // 当切换到验证码页面时,替换手机号
                    val currentFragment = (findViewById<LeoViewPager>(R.id.view_pager).adapter as? LoginPagerAdapter)?.currentFragment
                    if (currentFragment is FastLoginCodeFragment) {
                        currentFragment.setPhoneNumber(phoneNumber ?: "")
                    }
                }
            }
        })

    }

    inner class LoginPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        var currentFragment: Fragment? = null
            private set

        /**
         * Tracks the fragment the adapter treats as primary, so the page listener can reach it
         * without a fragment lookup.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            currentFragment = `object` as Fragment
            super.setPrimaryItem(container, position, `object`)
        }

        /**
         * Fixed at two pages: the phone page and the code page.
         */
        override fun getCount(): Int = 2

        // 0 为输入手机号页面, 其余为输入验证码页面
        override fun getItem(position: Int): Fragment = if (position == 0) {
            FastLoginPhoneFragment.newInstance(origin)
        } else {
            // The non-null assertion throws if the intent carried no login_callback_uri.
            FastLoginCodeFragment.newInstance(uri!!)
        }
    }

    /**
     * Runs on the main thread, so changing the pager and reading views here stays on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun switchToCodePage(event: PhoneEvent) {
        phoneNumber = event.phone
        // Moving to page 1 fires onPageSelected, which reads phoneNumber. That is why it is
        // assigned first.
        findViewById<LeoViewPager>(R.id.view_pager).currentItem = 1

        // Starts listening every time a PhoneEvent arrives. Listener errors are only logged.
        SmsManager.getInstance().startListening(LeoApplication.getInstance()) { tag, e ->
            ApeLog.error(tag, e)
        }
    }

    override fun onBackPressed() {
        // The callback gets the first chance. Returning true consumes the press, so the activity
        // stays open.
        if (loginViewCallback?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }
}
