/*
 * Stage completion dialog. It loads the encourage value's Lottie JSON and image folder into its
 * animation view and starts playback once the dialog is created. It keeps the layout's own size
 * and sets no description image.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import android.app.Dialog
import com.vallenix.android.leo.ui.MyLottieView
import com.odaclass.mathcheck.R
import java.util.HashMap

class StageCompleteDialog : BaseEncourageDialog() {
    override fun getLayoutId() = R.layout.dialog_quiz_stage_encourage

    override fun onDialogCreated(dialog: Dialog) {
        super.onDialogCreated(dialog)
        dialog.findViewById<MyLottieView>(R.id.animContainerView).run {
            setAnimation(encourage.lottieRes.jsonFilePath)
            setImageAssetsFolder(encourage.lottieRes.imagesFileDir)
            playAnimation()
        }
    }

    /**
     * Map cleared after the base class's view teardown.
     */
    private var viewCache: HashMap<*, *>? = null

    private fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
