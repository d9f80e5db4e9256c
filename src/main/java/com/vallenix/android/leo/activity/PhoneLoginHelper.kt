/*
 * Sends SMS verification codes and logs in with a phone number and code, encrypting both with
 * RsaEncryptor before each request. sendSmsCode shares the process-wide CountdownTimer and
 * lastPhoneNumber with its callback: a successful send records the number and starts the timer,
 * and while the timer runs a repeat request for the same number reports success without calling
 * the server. A blocking BackKeyBlockDialog is shown on the fragment's activity before the SMS
 * request and dismissed when the callback completes or when building the request throws. Each
 * callback turns selected HTTP codes into its own toast and hands other errors to RequestCallback.
 */
package com.vallenix.android.leo.activity

import android.content.Context
import com.vallenix.android.leo.EnvironmentConfig
import com.vallenix.android.leo.data.UserData
import com.vallenix.android.leo.data2.RetrofitManager
import com.vallenix.android.leo.logic.CountdownTimer
import com.vallenix.android.leo.network.api.OdaAccountService
import com.vallenix.android.leo.network.base.RequestCallback
import com.vallenix.android.solarcommon.fragment.BaseFragment
import com.vallenix.android.solarcommon.misc.MobileValidator
import com.vallenix.android.solarcommon.util.ApeLog
import com.vallenix.android.solarcommon.util.GlobalIdUtils
import com.vallenix.android.solarcommon.util.RsaEncryptor
import com.vallenix.android.solarcommon.util.ToastUtils
import com.odaclass.mathcheck.R
import com.zensazo.android.common.app.request.RequestHost
import retrofit2.Call
import retrofit2.HttpException

object PhoneLoginHelper {

    private var lastPhoneNumber: String? = null
    /**
     * Numbers listed here count as test phones only in a test environment; see isTestPhone.
     */
    private val testPhoneNumbers = listOf("99999999999")

    fun isPhoneAccepted(context: Context, phoneNumber: String): Boolean {
        // A test phone skips format validation, and every other number goes to MobileValidator.
        return isTestPhone(phoneNumber) || MobileValidator.validate(
            context,
            phoneNumber,
            false
        )
    }

    fun sendSmsCode(
        fragment: BaseFragment?,
        phoneNumber: String,
        success: () -> Unit,
        failed: () -> Unit) {
        // A test phone never triggers an SMS request; stopping the timer means the next real
        // number is sent at once instead of being short-circuited.
        if (isTestPhone(phoneNumber)) {
            CountdownTimer.getInstance().stopTimer()
            success()
            return
        }
        if (CountdownTimer.getInstance().isRunning) {
            // A code was already sent for this number and the countdown is still running, so
            // success is reported without another request.
            if (phoneNumber == lastPhoneNumber) {
                success()
                return
            } else {
                // A different number starts over; the timer is started again only after its own
                // send succeeds.
                CountdownTimer.getInstance().stopTimer()
            }
        }

        try {
            // The dialog goes up before encryption, so any exception below must dismiss it, which
            // the catch block does.
            fragment?.fbActivity?.contextDelegate?.showDialog(
                BackKeyBlockDialog::class.java
            )
            val mobileContent = RsaEncryptor.encrypt(phoneNumber)
            val call = RetrofitManager.getInstance().createExternalService(OdaAccountService::class.java)
                .smsVerify(GlobalIdUtils.getGlobalId(), mobileContent)
            call.enqueue(SmsSendCallback(phoneNumber, success, failed, fragment, call, fragment, call))
        } catch (e: Exception) {
            ApeLog.error(this, e)
            ToastUtils.showToast(R.string.tip_server_error)
            failed();
            fragment?.fbActivity?.contextDelegate?.dismissDialog(BackKeyBlockDialog::class.java)
        }
    }

    fun verifyLogin(
        context: RequestHost?,
        phone: String,
        verification: String,
        success: () -> Unit,
        failed: (invalidCode: Boolean) -> Unit
    ) {
        try {
            val verificationEncrypt = RsaEncryptor.encrypt(verification);
            val phoneEncrypt = RsaEncryptor.encrypt(phone);
            val call: Call<UserData> =
                RetrofitManager.getInstance().createExternalService(OdaAccountService::class.java)
                    .verificatioLogin(GlobalIdUtils.getGlobalId(), phoneEncrypt, verificationEncrypt, true)
            // Results reach the caller only through VerificationLoginCallback, and failed receives
            // true only after a 401 or 408 response.
            call.enqueue(VerificationLoginCallback(success, failed, context, call))
        } catch (e: Exception) {
            ApeLog.error(this, e)
            ToastUtils.showToast(R.string.tip_server_error)
            // A failure before the request is sent never counts as an invalid code.
            failed(false)
        }
    }

    private fun isTestPhone(phoneNumber: String): Boolean {
        // Both conditions must hold: outside a test environment the listed numbers are handled
        // like any other number.
        return EnvironmentConfig.getInstance().isTestEnvironment() && testPhoneNumbers.contains(phoneNumber)
    }

    private class VerificationLoginCallback(
        private val successCallback: () -> Unit,
        private val failureCallback: (invalidCode: Boolean) -> Unit,
        host: RequestHost?,
        call: Call<UserData>
    ) : RequestCallback<UserData>(host, call) {

        /**
         * Set by showHttpError for 401 and 408 and read in onError; for every other failure it
         * stays false.
         */
        private var codeInvalid: Boolean = false

        override fun convertData(result: UserData): UserData {
            return result
        }

        override fun onSuccess(data: UserData) {
            super.onSuccess(data)
            successCallback()
        }

        /**
         * Returning true marks the error as handled here once the toast is shown; any other code
         * falls through to the base class.
         */
        override fun showHttpError(e: HttpException): Boolean {
            when (e.code()) {
                401 -> {
                    ToastUtils.showToast(R.string.tip_veri_code_error)
                    codeInvalid = true
                    return true
                }
                403 -> {
                    ToastUtils.showToast(R.string.request_too_frequency_try_later)
                    // A 403 shows its toast but leaves codeInvalid false, so the caller is not
                    // told that the code was wrong.
                    return true
                }
                408 -> {
                    ToastUtils.showToast(R.string.tip_veri_code_outdate)
                    codeInvalid = true
                    return true
                }
            }
            return super.showHttpError(e)
        }

        public override fun onError(e: Throwable) {
            super.onError(e)
            failureCallback(codeInvalid)
        }
    }

    private class SmsSendCallback(
        private val phone: String,
        private val successCallback: () -> Unit,
        private val failureCallback: () -> Unit,
        private val fragment: BaseFragment?,
        private val call: Call<Void?>,
        host: RequestHost?,
        call1: Call<Void?>?
    ) : RequestCallback<Void?>(host, call1) {

        override fun convertData(data: Void?): Void? {
            return data
        }

        override fun onSuccess(data: Void?) {
            super.onSuccess(data)
            // Recording the number before starting the timer lets a repeat sendSmsCode call for
            // the same number return early.
            lastPhoneNumber = phone
            CountdownTimer.getInstance().startTimer()
            successCallback()
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            failureCallback()
        }

        override fun showHttpError(e: HttpException): Boolean {
            when (e.code()) {
                400 -> {
                    ToastUtils.showToast(R.string.phone_format_is_wrong)
                    return true
                }
                403 -> {
                    ToastUtils.showToast(R.string.tip_fetch_verify_code_to_many_times)
                    return true
                }
            }
            return super.showHttpError(e)
        }

        override fun onComplete() {
            super.onComplete()
            // Dismisses the dialog that sendSmsCode showed before enqueuing the request.
            fragment?.fbActivity?.contextDelegate?.dismissDialog(BackKeyBlockDialog::class.java)
        }
    }
}
