/*
 * Starts an image pick tied to a request code, reads the chosen file paths back from the result
 * Intent, and previews images.
 */
package com.vallenix.android.solar.common.base

import android.app.Activity
import android.content.Intent
import com.vallenix.android.solar.common.webapp.webappapi.bean.ChooseImageBean
import com.vallenix.android.solar.common.webapp.webappapi.bean.PreviewImageBean

interface ImageChooser {

    fun chooseImage(
        activity: Activity, chooseImageBean: ChooseImageBean,
        requestCode: Int
    )

    fun previewImage(
        activity: Activity,
        previewImageBean: PreviewImageBean
    )

    /**
     * The default in GlobalConfig returns null when the result holds no paths.
     */
    fun getChosenPaths(data: Intent): Array<String>?
}
