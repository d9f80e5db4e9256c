/*
 * Shows a non-cancelable modal with a message and a loading icon while an upload runs, then swaps
 * in a completion icon and closes itself. createDialog must run before showLoading or showSuccess,
 * because both write to the lateinit messageView. The usual order is to show the dialog, call
 * showLoading during the upload, and call showSuccess when the upload finishes.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R

class UploadProgressDialog : BaseDialogFragment() {

    protected lateinit var messageView: TextView
    private var loadingView: ImageView? = null

    override fun createDialog(bundle: Bundle?): Dialog {
        var dialog = Dialog(fbActivity, getThemeResId())

        // The back key is routed to consumeBackKey, which returns true, so back presses are
        // swallowed; other keys return false and pass on.
        dialog.setOnKeyListener(
            DialogInterface.OnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return@OnKeyListener consumeBackKey(event)
                }
                false
            }
        )

        val contentView = LayoutInflater.from(fbActivity).inflate(
            R.layout.view_upload_progress_dialog,
            null
        )
        dialog.setContentView(contentView)
        // Together with the key listener, this leaves code as the only way to close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        messageView = contentView.findViewById<View>(R.id.dialog_text_message) as TextView
        loadingView = contentView.findViewById<View>(R.id.view_loading) as ImageView

        if (shouldSetWindowFlags()) {
            DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        }
        return dialog
    }

    private var loadingAnimation: Animation? = null
    /**
     * The animation is reloaded on every call, and LinearInterpolator keeps it at a steady speed
     * with no easing at the ends.
     */
    fun showLoading(loadingText: String = "正在努力上传...") {
        messageView.text = loadingText
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_anim)
        loadingAnimation?.interpolator = LinearInterpolator()
        loadingView?.startAnimation(loadingAnimation)
    }

    /**
     * Stops the loading animation and shows the completion icon; the optional callback runs only
     * after the dialog is closed.
     */
    fun showSuccess(successText: String, onAnimationEnd: () -> Unit = {}) {
        messageView.text = successText
        loadingView?.clearAnimation()
        loadingView?.setImageResource(R.mipmap.complete)
        // After 300 ms, dismissAllowingStateLoss closes the dialog without throwing if the
        // activity state is already saved.
        loadingView?.postDelayed(
            {
                dismissAllowingStateLoss()
                onAnimationEnd()
            },
            300
        )
    }

    /**
     * These hooks return constants that createDialog reads for the theme, the status-bar handling
     * and the back-key handling.
     */
    protected fun shouldSetWindowFlags(): Boolean {
        return true
    }

    protected fun consumeBackKey(event: KeyEvent): Boolean {
        return true
    }

    protected fun getThemeResId(): Int {
        return R.style.Theme_Dialog
    }
}
