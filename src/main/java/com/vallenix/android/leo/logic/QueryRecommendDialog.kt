/*
 * Dialog that asks the user to share the quick check, in a first variant and a later variant
 * chosen by the is_query_recommend_first argument. onCreate reads that argument, marks the
 * matching "shown" preference and logs the impression, and it sets frogPage, which the click
 * handlers use afterwards. createDialog inflates a custom layout with an auto-playing Fresco image
 * and the variant's message. Only a positive click in the first variant records that the user
 * chose to share.
 */
package com.vallenix.android.leo.logic

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.vallenix.android.leo.LeoApplication
import com.vallenix.android.leo.datasource.PrefStore
import com.vallenix.android.leo.fragment.dialog.ButtonStyleDialogFragment
import com.vallenix.android.leo.utils.DeviceUtils
import com.vallenix.android.solarcommon.util.ResourceUtils
import com.odaclass.mathcheck.R

class QueryRecommendDialog : ButtonStyleDialogFragment() {

    /**
     * Must be set in onCreate before any click handler runs, or the lateinit access throws.
     */
    private lateinit var frogPage: String

    private var firstRecommend: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments count as the later variant.
        firstRecommend = arguments?.getBoolean("is_query_recommend_first") ?: false
        if (firstRecommend) {
            // The flag is set when the dialog is created, not when a button is clicked, so a
            // dismissed dialog still counts as shown.
            PrefStore.getInstance().isOralQueryRecommendFirstShow = true
            frogPage = "checkSucceedWindows"
            frogLogger.logEvent(frogPage, "checkFirstSucceed")
        } else {
            PrefStore.getInstance().isOralQueryRecommendLaterShow = true
            frogPage = "checkMoreWindows"
            frogLogger.logEvent(frogPage, "checkMore")
        }
    }

    override fun createDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        val dialog = Dialog(activity!!, themeResId)
        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_oral_query_recommend, null)
        dialog.setContentView(view)
        if (shouldApplyWindowStyle()) {
            DeviceUtils.makeWindowStatusBarTransparent(dialog.window)
        }
        val imageView: SimpleDraweeView = view.findViewById<SimpleDraweeView>(R.id.image_content)!!
        val controller: DraweeController = Fresco.newDraweeControllerBuilder()
            .setUri("res://" + LeoApplication.getInstance().packageName + "/2131558428")
            .setAutoPlayAnimations(true)
            .build()
        imageView.controller = controller
        // message comes from getMessage, so the text follows the firstRecommend value read in
        // onCreate.
        view.findViewById<TextView>(R.id.text_desc).text = message
        return dialog
    }

    override fun getMessage(): CharSequence? {
        return ResourceUtils.getString(if (firstRecommend) R.string.first_quick_check_share_guide else R.string.quick_check_share_guide)
    }

    override fun getNegativeText(): CharSequence {
        return ResourceUtils.getString(R.string.reject_to_share)
    }

    override fun getPositiveText(): CharSequence {
        return ResourceUtils.getString(R.string.go_to_share_for_us)
    }

    override fun onNegativeClicked() {
        super.onNegativeClicked()
        frogLogger.logClick(frogPage, "no")
    }

    override fun onPositiveClicked() {
        super.onPositiveClicked()
        if (firstRecommend) {
            // RecommendDialogManager blocks both variants once this flag is set; the later variant
            // never sets it.
            PrefStore.getInstance().isOralQueryRecommendShare = true
        }
        frogLogger.logClick(frogPage, "recommend")
    }
}
