/*
 * Shows the settings screen: a switch list, an About entry with a new-item dot, and a sign-out
 * action for signed-in users. Sign-out goes through a confirm dialog: the click opens
 * LogoutConfirmDialog, its button press comes back as a DIALOG_BUTTON_CLICKED broadcast, and
 * onBroadcast then asks the presenter to log out. The About dot gets its first state from DotGraph
 * in initView and later changes through AboutDotEvent.
 */
package com.vallenix.android.leo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.dot.DotGraph
import com.vallenix.android.leo.mvp.BaseModel
import com.vallenix.android.leo.mvp.MVPBaseActivity
import com.vallenix.android.leo.presenter.LoginContract
import com.vallenix.android.leo.presenter.LoginPresenter
import com.vallenix.android.leo.ui.SwitchSettingsAdapter
import com.vallenix.android.leo.ui.dot.AboutDotEvent
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.broadcast.BroadcastManager
import com.vallenix.android.solarcommon.dialog.DialogButtonClickedIntent
import com.odaclass.mathcheck.R
import kotlinx.android.synthetic.main.activity_settings.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置页
 **/
@Route(path = "/eagle/settings")
class SettingsActivity : MVPBaseActivity<LoginContract.LoginView, LoginContract.LoginModel, LoginPresenter>(), LoginContract.LoginView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)

        // The adapter gets the same page name that getFrogPage returns, plus the content text
        // color.
        switch_panel_view.adapter = SwitchSettingsAdapter(this, "meSetting", ContextCompat.getColor(this, R.color.text_content))
        cell_about.setOnClickListener {
            logger.logClick(frogPage, "aboutButton")
            ARouter.getInstance().build("/eagle/about").navigation()
        }

        // Users without an avatar id get no sign-out button at all, and the click listener is only
        // attached in the visible branch.
        if (!UserManager.getInstance().hasAvatarId()) {
            text_logout.visibility = View.GONE
        } else {
            text_logout.visibility = View.VISIBLE
            text_logout.setOnClickListener {
                logger.logClick(frogPage, "signOut")
                mContextDelegate.showDialog(LogoutConfirmDialog::class.java)
            }
        }

        // If DotGraph has no node for this key, false is passed.
        cell_about.renderNewDot(DotGraph.findByKey("leo-settings_page_about_dot")?.isReady ?: false)
    }

    override fun onBroadcast(intent: Intent?) {
        super.onBroadcast(intent)

        if ("DIALOG_BUTTON_CLICKED" == intent?.action) {
            // The action name alone does not say which dialog was pressed, so this checks that the
            // press came from this activity's LogoutConfirmDialog before logging out.
            if (DialogButtonClickedIntent(intent).isDialogFor(activity,
                            LogoutConfirmDialog::class.java)) {
                (mPresenter as LoginPresenter).logout()
            }
        }
    }

    override fun onCreateBroadcastConfig(): BroadcastManager {
        // Registers this activity for DIALOG_BUTTON_CLICKED; without this callback onBroadcast
        // would not see the logout confirmation.
        return super.onCreateBroadcastConfig().addCallback("DIALOG_BUTTON_CLICKED", this)
    }

    fun getLoginModel(): LoginContract.LoginModel? {
        return null
    }

    override fun getFrogPage() = "meSetting"
    override fun getLayoutId() = R.layout.activity_settings
    override fun getModel(): LoginContract.LoginModel? = getLoginModel()

    /**
     * Runs on the main thread because it updates the About cell view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAboutDotChanged(event: AboutDotEvent) {
        cell_about.renderNewDot(event.enabled)
    }

}
