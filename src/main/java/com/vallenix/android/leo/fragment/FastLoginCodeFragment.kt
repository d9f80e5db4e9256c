/*
 * Lets the user enter an SMS code to log in with a phone number. The number is kept in the
 * fragment arguments. A full code goes to PhoneLoginHelper.verifyLogin, and the outcome goes to a
 * login callback looked up through a URI from the arguments. While the views exist, the fragment
 * listens to the shared countdown timer, which drives the resend label, and to the SMS manager,
 * which fills in received codes.
 */
package com.vallenix.android.leo.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.activity.PhoneLoginHelper
import com.vallenix.android.leo.datasource.CallbackDataSource
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.logic.CountdownTimer
import com.vallenix.android.leo.logic.CountdownTimer.CountdownThread.TimerCallback
import com.vallenix.android.leo.login.LoginCallback as ILoginViewCallback
import com.vallenix.android.leo.ui.InputCodeLayout
import com.vallenix.android.solarcommon.util.ToastUtils
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R
import com.elmedor.common.sms.SmsListener
import com.elmedor.common.sms.SmsManager

class FastLoginCodeFragment : LeoBaseFragment(), TimerCallback, SmsListener {

    @BindView(R.id.text_phone)
    lateinit var phoneText: TextView

    @BindView(R.id.code_view)
    lateinit var codeView: InputCodeLayout

    @BindView(R.id.text_count_down)
    lateinit var countDownText: TextView
    /**
     * Used with origin as the page name in logEvent.
     */
    private val pageName = "loginPage"

    /**
     * Read once, on first use; "other" when the argument is missing.
     */
    private val origin by lazy { arguments?.getString("origin") ?: "other" }
    /**
     * Resolved once. The safe cast gives null when the stored object is not a login callback, and
     * then every ?. call on it is skipped.
     */
    private val loginViewCallback by lazy {
        val uri = arguments?.getParcelable<Uri>("login_callback_uri")
        CallbackDataSource.get(uri) as? ILoginViewCallback
    }

    /**
     * Read from the arguments on each access; an empty string when not set.
     */
    private val phoneNumber: String
        get() = arguments?.getString("phoneNum").orEmpty()

    /**
     * Creates arguments if there are none. phoneText is lateinit, so this must be called only
     * after the views are bound.
     */
    fun setPhoneNumber(phoneNumber: String) {
        arguments = (arguments ?: Bundle()).apply { putString("phoneNum", phoneNumber) }
        phoneText.text = this.phoneNumber
    }

    override fun innerCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fast_login_code, container, false)
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        setupCodeInput()
        FrogLogBuilder.newInstance().logUrl("/event/Me/Profile/OTPDisplay")
    }

    private fun setupCodeInput() {
        // phoneNumber is read when the code is complete, so a later setPhoneNumber is still used.
        codeView.setOnInputCompleteListener { code: String ->
            doCookieLogin(phoneNumber, code)
        }
        // Both singletons keep a reference to this fragment until onDestroyView removes it.
        CountdownTimer.getInstance().setCallback(this)
        SmsManager.getInstance().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        codeView.setOnInputCompleteListener(null)
        CountdownTimer.getInstance().detachCallback()
        SmsManager.getInstance().unregister(this)
    }

    /**
     * Null or blank codes are ignored, with no toast.
     */
    override fun onSmsCodeReceived(code: String?) {
        if (!code.isNullOrBlank()) {
            ToastUtils.showToast(R.string.auto_fill_success_toast)
            codeView.setContent(code)
        }
    }

    private fun doCookieLogin(phone: String, verifyCode: String) {
        // onSuccessAction runs before verification starts, whatever the result.
        loginViewCallback?.onSuccessAction()
        PhoneLoginHelper.verifyLogin(
            this,
            phone,
            verifyCode,
            {
                loginViewCallback?.onPhoneResult(true, phone)
            },
            {
                // The failure lambda clears the entered code only when its flag is true; the
                // callback gets false either way.
                if (it) {
                    codeView.clear()
                }
                loginViewCallback?.onPhoneResult(false, phone)
            })
    }

    /**
     * A negative second means the countdown has ended: the label is enabled and shows the resend
     * text. For example, second = 42 disables the label and formats 42 into the countdown text.
     */
    override fun onTimerChanged(second: Int) {
        LeoRuntime.getInstance().postToWorker {
            setCountDownEnabled(second < 0)
            countDownText.text =
                if (second < 0) ViewUtils.getString(R.string.send_request_again) else ViewUtils.getString(
                    R.string.get_info_again_format,
                    second
                )
        }
    }

    /**
     * The label uses one fixed color when enabled and another when disabled.
     */
    private fun setCountDownEnabled(enabled: Boolean) {
        countDownText.isEnabled = enabled
        if (enabled) {
            countDownText.setTextColor(Color.parseColor("#0198F6"))
        } else {
            countDownText.setTextColor(Color.parseColor("#CECECE"))
        }
    }

    override fun onLoginCleared() {}

    @OnClick(R.id.text_count_down)
    fun onRetryBtnClick() {
        // Disabled at once to block repeat taps. Only the failure lambda enables it again; after a
        // success it waits for onTimerChanged with a negative second.
        countDownText.isEnabled = false
        PhoneLoginHelper.sendSmsCode(this, phoneNumber, {
            logEvent("getVerificationOK")
        }, {
            countDownText.isEnabled = true
        })

        FrogLogBuilder.newInstance().logUrl("/click/Me/Profile/ResendOTPClick")
    }

    @OnClick(R.id.icon_close)
    fun onCloseClick() {
        // Closing leaves this screen through the activity's back handling.
        fbActivity.onBackPressed()
    }


    /**
     * log the event and extra the params
     * @param name event name
     */
    private fun logEvent(name: String) {
        // Every logged event carries origin and a type of 0.
        logger.extra("origin", origin)
            .extra("type", 0)
            .logEvent(pageName, name)
    }

    companion object {
        /**
         * Only the callback URI is stored; the phone number must be supplied later through
         * setPhoneNumber.
         */
        fun newInstance(callback: Uri): FastLoginCodeFragment {
            val fragment = FastLoginCodeFragment()
            val args = Bundle()
            args.putParcelable("login_callback_uri", callback)
            fragment.arguments = args
            return fragment
        }
    }
}
