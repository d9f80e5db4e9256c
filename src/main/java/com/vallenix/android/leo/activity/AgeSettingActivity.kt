/*
 * Lets the user pick an age from 3 to 14 on a number picker and save it to the server, either
 * right after login or from the profile. The "from_login" intent extra is read in onCreate before
 * the views are bound, and it decides which controls show. The profile path shows the title bar
 * with its save action; the login path shows a confirm button and a close button instead. Both
 * save actions call requestAgeUpdate, which shows a loading dialog and sends the picker value. On
 * success it stores the same value in the local user and closes the page; on failure it shows a
 * network error toast.
 */
package com.vallenix.android.leo.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.vallenix.android.leo.activity.base.LeoBaseActivity
import com.vallenix.android.leo.bar.LeoTitleBar
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.network.api.OdaAccountService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.leo.user.UserHelper as UserManager
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.util.AnimUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import com.shawnlin.numberpicker.NumberPicker
import com.zensazo.android.common.app.request.RequestHost

@Route(path = "/eagle/age")
class AgeSettingActivity: LeoBaseActivity() {
    override fun getFrogPage(): String {
        return "ageSettingPage"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_age_setting
    }

    /**
     * Must be set before bindViews runs, since bindViews and finishPage both branch on it; a
     * missing extra leaves it false, which gives the profile layout.
     */
    private var fromLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DeviceUtils.makeWindowStatusBarTransparent(window)
        DeviceUtils.applyStatusBarStyle(activity, window.decorView, true)

        fromLogin = intent.getBooleanExtra("from_login", false)

        bindViews()

        // The origin extra is "login" or "profile", taken from the same flag, so the display event
        // tells which entry path opened the page.
        FrogLogBuilder.newInstance()
            .addExtra("origin",if(fromLogin)"login" else "profile")
            .logUrl("/event/ChooseAgeDisplay")
    }

    private fun bindViews() {
        findViewById<LeoTitleBar>(R.id.titleBar).visibility = if (fromLogin) View.GONE else View.VISIBLE
        findViewById<LeoTitleBar>(R.id.titleBar).setBarDelegate(object : LeoTitleBar.LeoTitleBarDelegate() {
            override fun onBackIntercepted(): Boolean {

                FrogLogBuilder.newInstance()
                    .logUrl("/click/Profile/EditAge/BackClick")
                return super.onBackIntercepted()
            }

            override fun onRightClick() {
                FrogLogBuilder.newInstance()
                    .addExtra("age", findViewById<NumberPicker>(R.id.numberPicker).value)
                    .logUrl("/click/Profile/EditAge/SaveClick")
                requestAgeUpdate()
            }
        })

        findViewById<NumberPicker>(R.id.numberPicker).minValue = 3
        findViewById<NumberPicker>(R.id.numberPicker).maxValue = 14
        // Falls back to 5 when the stored age is not marked valid, for example a user who has
        // never set one, so the picker opens inside its 3 to 14 range.
        val defaultAge = UserManager.getInstance().user.let {
            if (it.isAgeValid) it.age else 5
        }
        findViewById<NumberPicker>(R.id.numberPicker).value = defaultAge
        // With wrapping off, scrolling stops at 3 and 14 instead of jumping from one end to the
        // other.
        findViewById<NumberPicker>(R.id.numberPicker).wrapSelectorWheel = false

        findViewById<TextView>(R.id.confirmBtn).visibility = if (fromLogin) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener {
            FrogLogBuilder.newInstance()
                .addExtra("age", findViewById<NumberPicker>(R.id.numberPicker).value)
                .logUrl("/click/ChooseAge/ConfirmClick")
            requestAgeUpdate()
        }

        findViewById<ImageView>(R.id.closeBtn).visibility = if (fromLogin) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener {
            FrogLogBuilder.newInstance()
                .logUrl("/click/ChooseAge/ExitClick")
            finishPage()
        }
    }

    private fun requestAgeUpdate() {
        val call = RetrofitManager.getInstance()
            .createGeneralService(OdaAccountService::class.java)
            .updateAge(findViewById<NumberPicker>(R.id.numberPicker).value)
        // The dialog is shown after the call is built and before it is enqueued, so it covers the
        // whole request.
        showLoadingDialog(LoadingDialogFragment::class.java)
        call.enqueue(
            object : RequestCallback<Unit>(activity as RequestHost, call) {
                // The response body is Unit, so there is nothing to convert.
                override fun convertData(result: Unit) {}

                override fun onSuccess(result: Unit?) {
                    // Both callbacks dismiss the dialog first, so it never outlives the request.
                    dismissLoadingDialog(LoadingDialogFragment::class.java)
                    // The local user gets the picker's value only after the server accepts it,
                    // which keeps the default age shown on the next visit in step with the server.
                    UserManager.getInstance().setAge(findViewById<NumberPicker>(R.id.numberPicker).value)
                    finishPage()
                }

                override fun onError(t: Throwable?) {
                    dismissLoadingDialog(LoadingDialogFragment::class.java)
                    ToastUtils.showToast(R.string.network_error)
                }
            }
        )
    }

    private fun finishPage() {
        // Returns without doing anything when no activity is available.
        val currActivity = getActivity() ?: return
        currActivity.finish()
        // Only the login path plays the exit-to-top animation after finishing; the profile path
        // uses the default transition.
        if (fromLogin) {
            AnimUtils.exitToTop(currActivity)
        }
    }

    companion object
}
