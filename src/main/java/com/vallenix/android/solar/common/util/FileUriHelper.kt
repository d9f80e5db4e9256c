package com.vallenix.android.solar.common.util

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.vallenix.android.solar.common.base.GlobalConfig

import java.io.File

/**
 * File to Uri Helper
 */
object FileUriHelper {

    @JvmStatic
    fun toUri(file: File): Uri {
        // On this branch, an unset GlobalConfig.appDelegate throws, and so does a file outside the
        // provider's configured paths.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                GlobalConfig.appDelegate!!.application,
                GlobalConfig.appDelegate!!.name + ".solarcommon.provider", file)
        } else {
            Uri.fromFile(file)
        }
    }
}
