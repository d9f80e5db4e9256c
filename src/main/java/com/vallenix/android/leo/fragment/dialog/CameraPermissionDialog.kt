/*
 * Shows a dialog that cannot be cancelled, telling the user the camera permission was denied and
 * offering an open button and a forbid button. The denial details arrive as a JSON string
 * argument, which is parsed lazily into permissionResult. A serializable "from" argument picks the
 * origin that is logged. When the denial is marked never-remind, an animated image is shown
 * through Fresco; otherwise the image is hidden. Each button logs a click tagged with status and
 * origin, dismisses the dialog, then posts a PermissionDeniedEvent carrying the same result and
 * whether open was chosen.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.json.JsonUtils
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.constant.PageFrom
import com.vallenix.android.leo.event.PermissionDeniedEvent
import com.vallenix.android.leo.utils.DeniedPermissionResult
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

/**
 * 申请摄像头权限弹框
 */
class CameraPermissionDialog : ButtonStyleDialogFragment() {
    private var contentImage: SimpleDraweeView? = null
    /**
     * Parsed on first access from the "json_string" argument; arguments!! throws if the fragment
     * was created without arguments, so callers must supply them.
     */
    private val permissionResult by lazy {
        val deniedPermissionResult =
            JsonUtils.fromJson(arguments!!.getString("json_string"), DeniedPermissionResult::class.java)
        deniedPermissionResult
    }

    private val pageFrom : PageFrom? by lazy {
        // The safe cast yields null when "from" is missing or is not a PageFrom, and getOrigin
        // treats null as the homework origin.
        arguments!!.getSerializable("from") as? PageFrom?
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        val themeResId = themeResId
        val context: Context = activity!!
        val dialog = Dialog(context, themeResId)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_camera_permission, null)
        // Back cannot close the dialog: setCancelable(false) blocks cancelling, and
        // BackKeyListener also consumes the back key, so only the two buttons close it.
        dialog.setCancelable(false)
        dialog.setOnKeyListener(BackKeyListener)
        dialog.setContentView(view)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)
        val showSettings = permissionResult.isNeverRemind
        permissionLogger.logEvent(logPageName, "display")
        if (showSettings) {
            contentImage = dialog?.findViewById(R.id.image_content)
            contentImage!!.visibility = View.VISIBLE
            contentImage!!.controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri("res://" + LeoApplication.getInstance().packageName + "/2131558441")
                    .setAutoPlayAnimations(true).build()
        } else {
            // Clearing the controller drops any image previously attached before the view is
            // hidden.
            contentImage = dialog?.findViewById(R.id.image_content)
            contentImage!!.setController(null)
            contentImage?.visibility = View.GONE
        }
    }

    override fun getTitle(): CharSequence {
        return getForbiddenText()
    }

    /**
     * Built anew on each read, so the status and origin extras reflect the current
     * permissionResult and pageFrom.
     */
    private val permissionLogger: IFrogLogger
        get() = frogLogger.extra("status", statusCode).extra("origin", getOrigin())

    private fun getOrigin(): String {
        return if (pageFrom == PageFrom.SEARCH_CAMERA) {
            "search"
        } else {
            "homework"
        }
    }

    /**
     * The negative label is the forbid-camera string returned by adjustMessagePadding; the
     * positive label is the open-camera string returned by setupTexts.
     */
    override fun getNegativeText(): CharSequence {
        return adjustMessagePadding()
    }

    override fun getPositiveText(): CharSequence {
        return setupTexts()
    }

    /**
     * Dismissal is requested before subscribers receive the event; the true flag marks that the
     * user chose to open permissions.
     */
    override fun onPositiveClicked() {
        permissionLogger.logClick(logPageName, "open")
        dismissAllowingStateLoss()
        EventBus.getDefault().post(PermissionDeniedEvent(permissionResult, true))
    }

    /**
     * Same sequence as the positive button, with false in the event to mark that the user kept the
     * camera forbidden.
     */
    override fun onNegativeClicked() {
        permissionLogger.logClick(logPageName, "ban")
        dismissAllowingStateLoss()
        EventBus.getDefault().post(PermissionDeniedEvent(permissionResult, false))
    }

    protected fun setupTexts(): String {
        return ResourceUtils.getString(R.string.open_camera_btn_text)
    }

    protected fun adjustMessagePadding(): String {
        return ResourceUtils.getString(R.string.forbid_camera_btn_text)
    }

    protected fun getForbiddenText(): String {
        return ResourceUtils.getString(R.string.you_have_forbidden_camera)
    }

    private val logPageName: String
        get() = "checkCameraPermissionWindows"
    /**
     * Encodes the denial kind. A fromUser result without never-remind gives 0, and a fromUser
     * result with never-remind gives 1. Any result not from the user gives 2, whatever its
     * never-remind flag.
     */
    private val statusCode: Int
        get() = if (permissionResult.isFromUser && !permissionResult.isNeverRemind) {
            0
        } else if (permissionResult.isFromUser && permissionResult.isNeverRemind) {
            1
        } else {
            2
        }

    /**
     * Returns true only for the back key, which consumes it; other keys fall through to default
     * handling.
     */
    private object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
