/*
 * Shows a full-screen guide overlay whose animated image is sized and placed over a rectangle
 * passed in the fragment arguments. createDialog inflates the layout, and onDialogCreated then
 * finds the image, makes a tap on the container dismiss the dialog, and positions the image. The
 * "exercise_guide_dialog_rect" RectF argument must therefore be set before the dialog is shown.
 * The dialog reports itself as not cancelable, so the container tap is the closing path set up
 * here, and every dismiss posts a GuideEvent.
 */
package com.vallenix.android.leo.fragment.dialog

import android.app.Dialog
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.event.GuideEvent
import com.vallenix.android.leo.ui.GuideLayout
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solar.common.util.ScreenUtils
import com.vallenix.android.solarcommon.fragment.dialog.BaseDialogFragment
import com.odaclass.mathcheck.R
import org.greenrobot.eventbus.EventBus

class ExerciseGuideDialog : BaseDialogFragment() {

    private val themeResId = R.style.Theme_Dialog
    private val layoutResId = R.layout.dialog_vertical_exercise_guide
    /**
     * Assigned in createDialog, which runs before onDialogCreated reads views from the same
     * content.
     */
    private lateinit var guideLayout: GuideLayout
    private lateinit var guideImage: SimpleDraweeView

    override fun createDialog(bundle: Bundle?): Dialog {
        val dialog = Dialog(activity, themeResId)
        DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        guideLayout = LayoutInflater.from(activity).inflate(
            layoutResId,
            null
        ) as GuideLayout
        dialog.setContentView(guideLayout)
        return dialog
    }

    override fun onDialogCreated(dialog: Dialog) {
        super.onDialogCreated(dialog)
        guideImage = dialog.findViewById(R.id.image_guide)
        val container = dialog.findViewById<View>(R.id.container_dialog)
        container.setOnClickListener { dismiss() }
        positionGuideImage()
    }

    private fun positionGuideImage() {
        // Both non-null assertions throw if the arguments or the rect are absent, so callers must
        // always supply the rect.
        val rect = arguments!!.getParcelable<RectF>("exercise_guide_dialog_rect")!!

        // Below Lollipop, the status bar height is subtracted from top and bottom; e.g. top 300
        // and bottom 500 with a 50 px bar become 250 and 450.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            val topOffset = ScreenUtils.getStatusBarHeight(context)
            rect.top -= topOffset.toFloat()
            rect.bottom -= topOffset.toFloat()
        }

        // The rect's size becomes the image size; e.g. left 40 and right 680 give width 640, and
        // the float-to-int conversion truncates fractions.
        val imageHeight = rect.bottom - rect.top
        val imageWidth = rect.right - rect.left

        val layoutParams = guideImage.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = imageWidth.toInt()
        layoutParams.height = imageHeight.toInt()
        // The image is anchored from the screen bottom; e.g. a screen height of 1920 with rect
        // bottom 450 gives a bottom margin of 1470.
        layoutParams.bottomMargin = (DeviceUtils.getScreenHeight() - rect.bottom).toInt()
        layoutParams.leftMargin = rect.left.toInt()

        guideImage.layoutParams = layoutParams

        val controllerBuilder = Fresco.newDraweeControllerBuilder()
        guideImage.controller = controllerBuilder.setUri(
            "res://" + LeoApplication.getInstance()
                .packageName + "/2131689529"
        ).setAutoPlayAnimations(true).build()
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    /**
     * Every dismiss posts GuideEvent, including the one from the container tap.
     */
    override fun dismiss() {
        super.dismiss()
        EventBus.getDefault().post(GuideEvent())
    }
}
