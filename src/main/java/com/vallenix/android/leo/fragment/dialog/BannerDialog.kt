/*
 * Shows a promotional banner dialog built from Banner JSON passed in the arguments. createDialog
 * creates the logger and a themed dialog with a transparent status bar and the inflated layout.
 * onDialogCreated then parses the banner, loads its image with Fresco and wires the optional jump
 * and the close button. It also stores the banner token in PrefStore and logs a display event.
 * isDialogCancelable returns false, and the shown ways to dismiss are the close button and the
 * banner click.
 */
package com.vallenix.android.leo.fragment.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.json.JsonMapper
import com.vallenix.android.leo.data.Banner
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.frog.FrogProxy
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.frog.IFrogLogger
import com.vallenix.android.solar.common.ui.AspectFrameLayout
import com.vallenix.android.solar.common.util.router.JumpUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.vallenix.android.solarcommon.util.StringUtils
import com.odaclass.mathcheck.R

/**
 * Leo 客户活动提示框
 */
class BannerDialog : BaseDialogFragment() {
    /**
     * Assigned in createDialog and read in onDialogCreated and the click handler; as a lateinit
     * property, any read before createDialog runs throws UninitializedPropertyAccessException.
     */
    private lateinit var logger: IFrogLogger
    private lateinit var banner: Banner

    @SuppressLint("InflateParams")
    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        logger = FrogProxy.createFrogProxy()
        val dialog = Dialog(fbActivity, themeId)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        dialog.setContentView(LayoutInflater.from(fbActivity).inflate(layoutId, null))
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog?) {
        super.onDialogCreated(dialog)

        // arguments!! throws if no Bundle was set; the banner JSON is expected under
        // ad_banner_info, and every later step reads this parsed object.
        banner = JsonMapper.parseJsonObject(arguments!!.getString("ad_banner_info", ""), Banner::class.java)

        dialog!!.findViewById<SimpleDraweeView>(R.id.image_content)!!.controller =
            Fresco.newDraweeControllerBuilder().setUri(banner.dialogImage).setAutoPlayAnimations(true).build()

        // Without a dialogUrl the container gets no click listener, so tapping the image does
        // nothing.
        if (StringUtils.isNotEmpty(banner.dialogUrl)) {
            dialog.findViewById<AspectFrameLayout>(R.id.view_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    logger.extra("windowsid", banner.dialogImage)
                        .logClick("homepage", "ActivityButton")
                    // Logs the click before jumping, then dismisses with state loss allowed so the
                    // dismissal does not throw if state was already saved.
                    JumpUtils.jump(context as Activity, banner.dialogUrl)
                    dismissAllowingStateLoss()
                }
            })
        }

        dialog.findViewById<ImageView>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
            }
        })

        // Runs each time the dialog is created, overwriting any earlier stored token with this
        // banner's dialogToken.
        PrefStore.getInstance().adDialogToken = banner.dialogToken
        logger.extra("windowsid", banner.dialogImage).logEvent("homepage", "ActivityDisplay")
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    private val layoutId: Int
        get() = R.layout.dialog_ad

    private val themeId: Int
        get() = R.style.Theme_Dialog
}
