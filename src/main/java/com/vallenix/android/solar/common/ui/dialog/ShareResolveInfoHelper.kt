package com.vallenix.android.solar.common.ui.dialog

import android.content.Intent
import android.content.pm.ResolveInfo
import com.vallenix.android.solarcommon.FbApplication

/**
 * Finds the apps an image can be shared to.
 */
object ShareResolveInfoHelper {

    /**
     * The activities installed that accept an image through ACTION_SEND.
     */
    fun buildShareResInfos(): List<ResolveInfo> {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        return FbApplication.getInstance().packageManager.queryIntentActivities(shareIntent, 0)
    }
}
