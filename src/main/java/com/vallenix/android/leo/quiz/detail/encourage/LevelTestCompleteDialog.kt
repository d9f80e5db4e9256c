/*
 * Level-test completion dialog. When created, it sets a description image and sizes its Lottie
 * view to the screen height stored in app preferences. It then loads and plays the animation from
 * the encourage value read from BaseEncourageDialog.
 */
package com.vallenix.android.leo.quiz.detail.encourage

import android.app.Dialog
import android.widget.ImageView
import com.vallenix.android.leo.ui.MyLottieView
import com.vallenix.android.solar.common.cache.AppDataSource
import com.odaclass.mathcheck.R
import java.util.HashMap

class LevelTestCompleteDialog : BaseEncourageDialog() {
    override fun getLayoutId() = R.layout.dialog_quiz_level_test_complete_encourage

    override fun onDialogCreated(dialog: Dialog) {
        super.onDialogCreated(dialog)
        // encourage.desc is used as a drawable resource id.
        dialog.findViewById<ImageView>(R.id.descView).setImageResource(encourage.desc)
        dialog.findViewById<MyLottieView>(R.id.animContainerView).run {
            // Size the animation to the screen height kept in preferences
            layoutParams.apply {
                height = AppDataSource.getInstance().prefs.screenHeight
            }
            setAnimation(encourage.lottieRes.jsonFilePath)
            setImageAssetsFolder(encourage.lottieRes.imagesFileDir)
            playAnimation()
        }
    }

    /**
     * Map cleared after the base class's view teardown in onDestroyView.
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
