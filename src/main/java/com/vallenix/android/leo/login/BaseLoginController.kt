/*
 * Base for login screens: it runs the phone and SMS login flow, logs page events and rolls cookies
 * back when an attempt fails or is abandoned. loginCallback is stored in CallbackDataSource to get
 * callbackUri. Its success hook snapshots every cookie in FbCookieStore as encoded strings and
 * calls onAttach. A phone result either starts requestSmsCode or goes to onFailed, and
 * LoginRequester in turn reports to onFailed or onSuccess. onSuccess and close also remove the
 * callback from CallbackDataSource. onFailed and reset restore the cookie snapshot and detach.
 */
package com.vallenix.android.leo.login

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.vallenix.android.leo.data.UserVO
import com.vallenix.android.leo.datasource.CallbackDataSource
import com.vallenix.android.leo.frog.FrogLogBuilder
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.solarcommon.network.http.FbCookieStore
import com.vallenix.android.solarcommon.network.http.SerializableCookie
import com.zensazo.android.common.app.request.RequestHost
import java.util.LinkedList

abstract class BaseLoginController(
    private val successAction: LoginSuccessAction? = null,
    private val cancelAction: LoginNavigator? = null,
    private val activityListener: LoginActivityListener? = null,
    private val extras: Bundle? = null,
) : LoginView, LoginPageTyped {

    private var activity: Activity? = null
    /**
     * Encoded cookies captured at onSuccessAction; null means there is no snapshot to restore.
     */
    private var cookieKeys: MutableList<String>? = null
    private var phoneVerifier: LoginRequester? = null

    /**
     * Being lazy, the callback is put into CallbackDataSource only on the first read of
     * callbackUri.
     */
    protected val callbackUri: Uri? by lazy { CallbackDataSource.put(loginCallback) }
    private val frogProxy = FrogProxy.createFrogProxy()
    /**
     * A missing or blank "origin" extra is logged as "other".
     */
    private val origin by lazy {
        val origin = extras?.getString("origin")
        if (origin.isNullOrBlank()) "other" else origin
    }

    private val loginCallback: LoginCallback = object : LoginCallback {
        override fun onSuccessAction() {
            logLoginClick("logIn")
            // This snapshot is what clearCookies later writes back if the attempt fails or is
            // reset.
            cookieKeys =
                LinkedList<String>().also {
                    FbCookieStore.getInstance().cookies.forEach { cookie ->
                        it.add(FbCookieStore.getInstance().encodeCookie(SerializableCookie(cookie)))
                    }
                }
            onAttach()
        }

        override fun onPhoneResult(success: Boolean, phone: String) {
            if (success) {
                requestSmsCode(phone)
            } else {
                onFailed()
            }
        }

        override fun onBackPressed(): Boolean {
            close()
            return true
        }
    }

    open fun getActivity(): Activity? {
        return activity
    }

    protected fun requestSmsCode(phone: String) {
        phoneVerifier = LoginRequester()

        // The safe cast passes null when the activity is absent or is not a RequestHost.
        phoneVerifier?.login(getActivity() as? RequestHost, phone, ::onFailed, ::onSuccess)
    }

    open fun onSuccess(userVO: UserVO) {
        logLoginEvent("loginOK")
        getActivity()?.finish()
        successAction?.doOnSuccess(getActivity())
        FrogLogBuilder.newInstance().logUrl("/event/Me/Profile/LoginSuccess")
        // Dropping the snapshot here means a later reset no longer replaces the cookies of the new
        // session.
        cookieKeys = null
        CallbackDataSource.remove(callbackUri)
        // The age page opens only when no success action was supplied and the user's age is not
        // valid.
        if (successAction == null && !userVO.isAgeValid) {
            ARouter.getInstance().build("/eagle/age")
                .withBoolean("from_login", true).navigation(getActivity())
            // Passing 0 and 0 disables the transition animation for the age page.
            getActivity()?.overridePendingTransition(0, 0)
        }
    }

    open fun logLoginEvent(event: String) {
        frogProxy.extra("origin", origin).extra("type", getPageType())
            .logEvent("loginPage", event)
    }

    open fun logLoginClick(click: String) {
        frogProxy.extra("origin", origin).extra("type", getPageType())
            .logClick("loginPage", click)
    }

    open fun close() {
        logLoginClick("closeButton")
        // reset runs before finish, so the pending request is cancelled and the cookies are
        // restored while the activity is still there.
        reset()
        getActivity()?.finish()
        getActivity()?.let { activityListener?.onHide(it) }
        cancelAction?.navigateHome(getActivity())
        CallbackDataSource.remove(callbackUri)
    }

    open fun onFailed() {
        clearCookies()
        onDetach()
    }

    override fun reset() {
        // Cancelling and nulling the requester stops a late onSuccess or onFailed from arriving
        // after the reset.
        phoneVerifier?.cancelRequests()
        phoneVerifier = null
        clearCookies()
        onDetach()
    }

    protected fun getActivityListener(): LoginActivityListener? {
        return activityListener
    }

    protected fun getExtras(): Bundle? {
        return extras
    }

    /**
     * Replaces the whole cookie store with the snapshot, so cookies added after onSuccessAction
     * are discarded; without a snapshot, nothing changes.
     */
    private fun clearCookies() {
        if (cookieKeys != null) {
            FbCookieStore.getInstance().clear()
            cookieKeys?.forEach {
                FbCookieStore.getInstance()
                    .saveCookie(FbCookieStore.getInstance().decodeCookie(it))
            }
            cookieKeys = null
        }
    }
}
