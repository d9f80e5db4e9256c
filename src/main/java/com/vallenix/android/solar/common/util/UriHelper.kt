package com.vallenix.android.solar.common.util

import android.content.Context
import android.net.Uri
import android.os.Build

import androidx.core.content.FileProvider

import com.vallenix.android.solar.common.base.GlobalConfig
import com.vallenix.android.solarcommon.util.CollectionUtils
import com.vallenix.android.solarcommon.util.StringUtils

import java.io.File
import java.util.LinkedList

class UriHelper {
    companion object {
        fun toUri(context: Context, url: String): Uri? {
            if (StringUtils.isEmpty(url)) {
                return null
            }
            val uri = Uri.parse(url)
            if (!uri.isAbsolute || !uri.isHierarchical) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return FileProvider.getUriForFile(
                        context,
                        GlobalConfig.appDelegate!!.name + ".solarcommon.provider",
                        File(url)
                    )
                } else {
                    return Uri.parse("file://${url}")
                }
            }
            return uri
        }

        /**
         * Keeps input order and drops entries that toUri maps to null, such as empty strings; an
         * empty list gives an empty result.
         */
        fun toUris(context: Context, urls: List<String>): List<Uri> {
            val result = LinkedList<Uri>()
            if (CollectionUtils.isEmpty(urls)) {
                return result
            }
            urls.forEach {
                toUri(context, it)?.let { uri ->
                    result.add(uri)
                }
            }
            return result
        }
    }
}
