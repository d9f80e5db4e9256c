/*
 * Collects a phone number for login, keeps the next button enabled only while PhoneLoginHelper
 * accepts the typed number, and asks PhoneLoginHelper to send an SMS code when it is tapped. When
 * that request succeeds, the fragment posts a PhoneEvent carrying the number on the default
 * EventBus, so whichever subscriber listens for it takes over the next step. It also builds the
 * agreement line from ordered text and URL pairs, and each link opens its page through ShareUtils.
 * newInstance stores the origin in the arguments, and logEvent and logClick attach that origin to
 * every log under the page name "loginPage".
 */
package com.vallenix.android.leo.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.vallenix.android.leo.EnvironmentConfig
import com.vallenix.android.leo.activity.PhoneLoginHelper
import com.vallenix.android.leo.constant.ServerConfig
import com.vallenix.android.leo.data.SwitchConfig
import com.vallenix.android.leo.event.PhoneEvent
import com.vallenix.android.leo.fragment.base.LeoBaseFragment
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.ui.RichInputCell
import com.vallenix.android.leo.utils.HtmlLinkHelper
import com.vallenix.android.leo.utils.LinkClickListener
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solar.common.util.ShareUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class FastLoginPhoneFragment : LeoBaseFragment() {
    private val pageName = "loginPage"
    /**
     * Read lazily from the arguments the first time it is used. It falls back to "other" when the
     * fragment has no arguments or no "origin" key, for example when it was built without
     * newInstance.
     */
    private val origin by lazy {
        arguments?.getString("origin") ?: "other"
    }

    @BindView(R.id.phone_cell)
    lateinit var phoneCell: RichInputCell

    @BindView(R.id.image_close)
    lateinit var imageClose: ImageView

    @BindView(R.id.next_btn)
    lateinit var nextBtn: TextView

    @BindView(R.id.text_login)
    lateinit var textLogin: TextView

    @BindView(R.id.tv_agreements)
    lateinit var agreements: TextView

    override fun innerCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_fast_login_phone, container, false)
    }

    override fun afterViewsInflate() {
        super.afterViewsInflate()
        phoneCell.inputView.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The enabled state is recomputed on every edit, so the button keeps its
            // layout-defined state until the first change to the text.
            override fun afterTextChanged(s: Editable) {
                nextBtn.setEnabled(PhoneLoginHelper.isPhoneAccepted(fbActivity, s.toString()))
            }
        })
        // Makes the first child of the input cell transparent, dropping its own background.
        phoneCell.getChildAt(0).setBackgroundColor(Color.TRANSPARENT)
        // Destructuring keeps only the first component of the login titles.
        val (title) = SwitchConfig.getLoginTitles()
        textLogin.text = title
        // The close button is a 48dp square aligned to the right, and its top margin equals the
        // status bar height, so it sits just below the status bar.
        val layoutParams =
            RelativeLayout.LayoutParams(ToastUtils.dpToPx(48), ToastUtils.dpToPx(48)).apply {
                this.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                topMargin = ScreenUtils.getStatusBarHeight(context)
            }
        imageClose.layoutParams = layoutParams

        val agreeProtocol = ResourceUtils.getString(R.string.agree_protocol_if_login)
        val protocol = ResourceUtils.getString(R.string.user_register_protocol)
        val pause = ResourceUtils.getString(R.string.pause_symbol)
        val privacy = ResourceUtils.getString(R.string.privacy_policy)
        val blankAnd = ResourceUtils.getString(R.string.blank_and)
        val disclaimerText = ResourceUtils.getString(R.string.disclaimer)
        // Pairs are in display order as (text, URL), and the URL also serves as the key the click
        // handler matches on. Pieces with an empty URL carry no target to dispatch on.
        val array = mutableListOf<Pair<String, String>>().apply {
            add(Pair(agreeProtocol, ""))
            add(Pair(protocol, ServerConfig.getAgreementUrl()))
            add(Pair(pause, ""))
            add(Pair(privacy, ServerConfig.getPrivacyUrl()))
            add(Pair(blankAnd, ""))
            add(Pair(disclaimerText, ServerConfig.getDisclaimerUrl()))
        }
        agreements.setLineSpacing(0f, 1.2f)
        HtmlLinkHelper.setHtmlText(agreements, HtmlLinkHelper.buildLinkHtml(array), object : LinkClickListener {
            override fun onLinkClick(tv: TextView, params: List<String>?) {
                // Only the first parameter is compared with the configured URLs. Anything other
                // than the agreement or privacy URL, including the disclaimer URL, falls to
                // showDisclaimer. If the agreement and privacy URLs were equal, the agreement
                // branch would win.
                val param = params!![0]
                when (param) {
                    ServerConfig.getAgreementUrl() -> {
                        showRegisterProtocol()
                    }
                    ServerConfig.getPrivacyUrl() -> {
                        showPrivacyPolicy()
                    }
                    else -> {
                        showDisclaimer()
                    }
                }
            }
        })

        // Only in the test environment does the next button get a different label and a long-press
        // shortcut.
        if(EnvironmentConfig.getInstance().isTestEnvironment()){
            setupNextButton();
        }
        FrogLogBuilder.newInstance().logUrl("/event/Me/Profile/PhoneNumberDisplay")

    }

    private fun setupNextButton(){
        nextBtn.text = ResourceUtils.getString(R.string.fast_login_phone_next)
        nextBtn.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
                // Posts the raw input straight away, without the isPhoneAccepted check and without
                // requesting an SMS code. Returning true consumes the long press, so no click
                // follows it.
                val event = PhoneEvent(phoneCell.inputText)
                EventBus.getDefault().post(event)
                return true
            }
        })
    }

    @OnClick(R.id.next_btn)
    fun onLoginClick() {
        // Uses the text as it stands at click time, and the button is enabled only if the last
        // edit produced an accepted number.
        val text = phoneCell.inputText
        getVerifyCode(text)
        FrogLogBuilder.newInstance().logUrl("/click/Me/Profile/PhoneNumberDisplay/NextClick")
    }

    @OnClick(R.id.image_close)
    fun onCloseClick() {
        FrogLogBuilder.newInstance().logUrl("/click/Me/Profile/PhoneNumberDisplay/ExitClick")
        fbActivity.onBackPressed()
    }

    fun showRegisterProtocol() {
        // Logs the click before opening the agreement page. showDisclaimer logs nothing.
        logClick("privacy")
        ShareUtils.share(
            activity,
            ResourceUtils.getString(R.string.user_register_protocol),
            ServerConfig.getAgreementUrl()
        )
    }

    fun showPrivacyPolicy() {
        logClick("protocol")
        ShareUtils.share(
            activity,
            ResourceUtils.getString(R.string.about_us_privacy),
            ServerConfig.getPrivacyUrl()
        )
    }

    fun showDisclaimer() {
        ShareUtils.share(
            activity,
            ResourceUtils.getString(R.string.disclaimer),
            ServerConfig.getDisclaimerUrl()
        )
    }

    private fun getVerifyCode(phoneNumber: String) {
        logClick("getVerification")
        // On success, logs the result and hands the same number on through a PhoneEvent. The
        // failure callback is empty, so this fragment adds no handling when sending fails.
        PhoneLoginHelper.sendSmsCode(this, phoneNumber, {
            logEvent("getVerificationOK")
            EventBus.getDefault().post(PhoneEvent(phoneNumber))

        }, {})
    }

    private fun logEvent(event: String) {
        // Both log helpers add origin and type 0 to the shared logger before recording under
        // "loginPage".
        logger.extra("origin", origin).extra("type", 0).logEvent(pageName, event)
    }

    private fun logClick(event: String) {
        logger.extra("origin", origin).extra("type", 0).logClick(pageName, event)
    }

    companion object {
        /**
         * Use this factory so that origin reaches the logs, otherwise they record "other".
         */
        fun newInstance(origin: String): FastLoginPhoneFragment {
            return FastLoginPhoneFragment().apply {
                val bundle = Bundle()
                bundle.putString("origin", origin)
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
