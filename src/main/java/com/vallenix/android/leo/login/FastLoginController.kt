/*
 * Drives the fast-login screen: show starts FastLoginActivity with the caller's extras and
 * callback URI, then lets the activity listener animate it in. The activity is looked up from the
 * runtime's current activity on every access instead of being stored. As a result, onAttach and
 * onDetach show and dismiss the progress dialog only while a FastLoginActivity is in front.
 */
package com.vallenix.android.leo.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vallenix.android.leo.LeoRuntime
import com.vallenix.android.leo.activity.FastLoginActivity
import com.vallenix.android.leo.fragment.dialog.LoadingDialogFragment
import com.vallenix.android.solarcommon.activity.FbActivity
import com.vallenix.android.solarcommon.util.ResourceUtils as ViewUtils
import com.odaclass.mathcheck.R

class FastLoginController(
        successAction: LoginSuccessAction?,
        navigator: LoginNavigator?,
        activityListener: LoginActivityListener?,
        extras: Bundle?
) : BaseLoginController(successAction, navigator, activityListener, extras) {

    override fun getActivity(): Activity? {
        return origin
    }

    /**
     * Null whenever the current activity is not a FastLoginActivity, which turns the dialog calls
     * below into no-ops.
     */
    val origin: FbActivity? get() {
        return LeoRuntime.getInstance().currentActivity as? FastLoginActivity
    }

    override fun getPageType(): Int {
        return 0
    }

    override fun show(context: Context) {
        // A context that is not an Activity cannot start the screen here, so show quietly does
        // nothing.
        val activity = context as? Activity ?: return
        val intent = Intent(activity, FastLoginActivity::class.java)
        getExtras()?.let {
            intent.putExtras(it)
        }
        intent.putExtra("login_callback_uri", callbackUri)
        // CLEAR_TOP reuses a FastLoginActivity already in the task and closes the activities above
        // it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.startActivity(intent)

        getActivityListener()?.onShow(activity)
    }

    override fun onAttach() {
        origin?.contextDelegate?.showDialog(LoginProgressDialog::class.java)
    }

    override fun onDetach() {
        origin?.contextDelegate?.dismissDialog(LoginProgressDialog::class.java)
    }

    class LoginProgressDialog : LoadingDialogFragment() {
        override fun getLoadingText(): String = ViewUtils.getString(R.string.login_in_progress)

        override fun shouldApplyWindowFlag(): Boolean = true
    }
}
